/*
 * Builds a String array of mail addresses, either one per line from a text file or from two
 * built-in lists chosen by two flags. The file-reading overload falls back to the flag-based
 * overload when the file is missing or has no lines. Both overloads add to the same instance
 * Vector eList and return all of it, so repeated calls on one instance also return addresses added
 * earlier.
 */
package obmeLor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Vector;

public class EmailList {
  /**
   * Starts with room for one element and grows by one at a time.
   */
  public Vector eList = new Vector(1,1);
  
   public static String[] ediProgrammerList = 
     new String[] { "programmer1@mail.example","programmer2@mail.example",
                    "programmer3@mail.example","programmer4@mail.example",
                    "programmer5@mail.example", "programmer6@mail.example",
                    "programmer7@mail.example"
                    };

    
  public static String[] ediAnalystList = 
    new String[] { "analysts@mail.example" };




  public String[] getFileList(boolean ediProgrammer, boolean ediAnalyst, String fileName) throws FileNotFoundException,Exception{
  
      try{
          BufferedReader br = new BufferedReader(new FileReader(fileName));
          String address;
          while((address = br.readLine()) != null)
          {  eList.add(address);}
          br.close();
          String[] fileList;
  
          // An empty file leaves eList empty, so the built-in lists are used. The array they
          // return already matches eList's size, so toArray below refills it.
          if(eList.size() <= 0)
          { 
            System.err.println("Call GetList if file is empty");
            fileList = getFileList(ediProgrammer,ediAnalyst);
          }
          else
          {fileList = new String[eList.size()];}
  
      return (String[])eList.toArray(fileList);
      }
      catch(FileNotFoundException fnf){
       fnf.printStackTrace();
       System.err.println("In Exception");
      // A missing file is printed and then treated like an empty one, using the flag-chosen
      // built-in lists.
      return getFileList(ediProgrammer,ediAnalyst);
      }
    
  
  
    }
    

    public String[] getFileList(boolean ediProgrammer, boolean ediAnalyst){

      // Both flags false adds nothing and yields an empty array. Both true yields the seven
      // programmer addresses followed by the one analyst address, eight in all.
      if(ediProgrammer && !ediAnalyst)
      {
        for(int i = 0; i < ediProgrammerList.length; i++)
          eList.add(ediProgrammerList[i]);
      }
      else if(!ediProgrammer && ediAnalyst)
      {
          for(int i = 0; i < ediAnalystList.length; i++)
              eList.add(ediAnalystList[i]);
      }
      else if(ediProgrammer && ediAnalyst)
      {
        for(int i = 0; i < ediProgrammerList.length; i++)
            eList.add(ediProgrammerList[i]);
        for(int k = 0; k < ediAnalystList.length; k++)
            eList.add(ediAnalystList[k]);
      }

    String newList[] = new String[eList.size()];
    return (String[])eList.toArray(newList);
  }

}
