/*
 * Builds and checks a list of files by path, modification time and size. In create mode, process
 * writes one name;date;size line per entry of a target directory into the control file and echoes
 * each line to standard output; subdirectories are included when recursive is set. Otherwise it
 * reads the control file, checks each listed entry against the file system and writes an HTML
 * table of the results. main sets all fields from the arguments before process runs. In verify
 * mode getDataLines can replace the directory and report name, so it runs before either is used.
 */
package obmeLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.JFileChooser;

public class FileExistanceVerifier {

  /**
   * Name of the control file used when none is given; the HTML report name adds ".html" to it.
   */
  public static final String DEFAULT_CONTROL_FILE = "fileVerify.properties";
  
  private String controlFileName = null;
  /**
   * Path of the HTML report; a controlFileNameOutput= line in the control file can replace it.
   */
  private String controlFileNameOutput = null;
  /**
   * Open only while create mode writes the listing.
   */
  private PrintWriter controlFileOutput = null;
  private boolean isCreatingContolFile = false;  
  private boolean isVerbose = false;
  /**
   * Base directory: verified entries are resolved against it, and names starting with it have it
   * stripped.
   */
  private File directory = null;
  /**
   * Directory listed in create mode; when null, getTargetDirectory asks the user with a dialog.
   */
  private File targetDirectory = null;
  private boolean isRecursive = false;
  private Calendar calender;
  /**
   * The same pattern is written to the control file and parsed back by parseDate, so the two must
   * stay in step.
   */
  private SimpleDateFormat sdf;

  public FileExistanceVerifier() {
    this(DEFAULT_CONTROL_FILE);    
  }
  
  /**
   * For example, "list.txt" gives the report name "list.txt.html".
   */
  public FileExistanceVerifier(String cfn) {
    if(cfn != null) {
      this.controlFileName = cfn;
    } else {
      this.controlFileName = DEFAULT_CONTROL_FILE;
    }    
    this.controlFileNameOutput = this.controlFileName+".html";  
    this.calender = new GregorianCalendar();
    this.sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
  }
  
  /**
   * The directory is kept only if the path exists and is a directory, otherwise it becomes null; a
   * null argument leaves the field as it was.
   */
  public void setDirectory(String dir) {
    if(dir != null) {      
      this.directory = new File(dir); 
      if(!this.directory.exists() || !this.directory.isDirectory()) {
        this.directory = null;  
      }
    }
  }
  
  /**
   * Follows the same rule as setDirectory.
   */
  public void setTargetDirectory(String dir) {
    if(dir != null) {      
      this.targetDirectory = new File(dir); 
      if(!this.targetDirectory.exists() || !this.targetDirectory.isDirectory()) {
        this.targetDirectory = null;  
      }
    }
  }
  
  public void setIsCreating(boolean create) {
    this.isCreatingContolFile = create;
  }
  
  public void setIsVerbose(boolean verbose) {
    this.isVerbose = verbose;
  }
  
  public void setIsRecursive(boolean recursive) {
    this.isRecursive = recursive;
  }  
  
  /**
   * With no arguments it runs in verify mode with the default control file. A control-file name is
   * taken only from the first argument; the other arguments can come in any order. Exceptions from
   * process are printed, not rethrown.
   */
  public static void main(String[] args) {
    FileExistanceVerifier fev = null;
    String controlFileName = null;
    String dirPart = null;
    String targetDir = null;
    boolean isCreate = false;
    boolean verbose = false;
    boolean recursive = false;
    if(args.length == 0) {
      fev = new FileExistanceVerifier();
    } else {
      controlFileName = getControlFileName(args);
      dirPart = getDirectoryArgValue(args);
      targetDir = getTargetDirectoryArgValue(args);
      isCreate = hasCreateFlag(args);
      verbose = hasVerboseFlag(args);
      recursive = hasRecursiveFlag(args);
      fev = new FileExistanceVerifier(controlFileName);
      fev.setDirectory(dirPart); 
      fev.setTargetDirectory(targetDir);
      fev.setIsCreating(isCreate);
      fev.setIsVerbose(verbose);
      fev.setIsRecursive(recursive);
    }   
    
    
    try {
       fev.process();
    } catch(Exception err) {
      err.printStackTrace();
    }
  }
 
  private static boolean hasCreateFlag(String [] list) {
    for(int i = 0; i < list.length; i++) {
      // The flag must match an argument exactly, at any position.
      if(list[i].equals("-create")) {
        return true;      
      }
    }
    return false;
  }
  
  private static boolean hasVerboseFlag(String [] list) {
    for(int i = 0; i < list.length; i++) {
      if(list[i].equals("-verbose")) {
        return true;      
      }
    }
    return false;
  }
  
  private static boolean hasRecursiveFlag(String [] list) {
    for(int i = 0; i < list.length; i++) {
      if(list[i].equals("-recursive")) {
        return true;      
      }
    }
    return false;
  }
  
  /**
   * The argument must start with "directory="; a value that is empty or contains '=' gives a split
   * length other than 2 and is ignored, and the last match wins. For example, "directory=/data"
   * gives "/data".
   */
  private static String getDirectoryArgValue(String [] list) {
    String retVal = null;
    for(int i = 0; i < list.length; i++) {
      if(list[i].indexOf("directory=") == 0) {
        String [] bits = list[i].split("=");
        if(bits.length == 2) {
          retVal = bits[1];
        }
      }
    }
    return retVal;
  }
  
  private static String getTargetDirectoryArgValue(String [] list) {
    String retVal = null;
    for(int i = 0; i < list.length; i++) {
      if(list[i].indexOf("targetDirectory=") == 0) {
        String [] bits = list[i].split("=");
        if(bits.length == 2) {
          retVal = bits[1];
        }
      }
    }
    return retVal;
  }
  
  
  /**
   * The first argument counts as the control-file name only when it isn't a directory= or
   * targetDirectory= value or a flag. Otherwise null is returned and the default is used.
   */
  private static String getControlFileName(String [] list) {
    // Wraps the first argument in a one-element array so the helpers test it alone; main calls
    // this only when there is at least one argument.
    String [] t = {list[0]};
    if((getDirectoryArgValue(t) == null) && (getTargetDirectoryArgValue(t) == null) &&
        !hasCreateFlag(t) && 
        !hasVerboseFlag(t) && !hasRecursiveFlag(t) ) {
      return t[0];
    }
    return null;
  }
 
  /**
   * Cancelling the chooser returns null, and process then writes nothing.
   */
  private File getTargetDirectory() {
    if(this.targetDirectory == null) {
    JFileChooser jfc = new JFileChooser();
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if(jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      return jfc.getSelectedFile();
    }
    }
    else {
      return this.targetDirectory;
    }
    return null;
  }
  
/**
 * Directories are listed as entries too, with their length; recursion into them happens only when
 * isRecursive is set.
 */
private void listFilesToOutput(File [] list) {
for(int i = 0; i < list.length; i++) {
  calender.setTimeInMillis(list[i].lastModified());  
  this.controlFileOutput.println(filterDirectoryPart(list[i].toString())+";"+
                                 sdf.format(new Date(list[i].lastModified()))+ 
                                 ";"+list[i].length() );
  System.out.println(filterDirectoryPart(list[i].toString())+";"+
                     sdf.format(new Date(list[i].lastModified()))+ 
                     ";"+list[i].length());
  if(this.isRecursive && list[i].isDirectory()) { //is a directory
    listFilesToOutput(list[i].listFiles());  
  }
}
} 

  public void process()  throws Exception {
    if(this.isCreatingContolFile) {
      // The stream is opened only once a target directory is known, so cancelling leaves an
      // existing control file untouched.
      File cf = new File(this.controlFileName);
      File targetDir = getTargetDirectory();
      if(targetDir != null) {       
        this.controlFileOutput = new PrintWriter(new FileOutputStream(cf));
      
        File [] fileList = targetDir.listFiles();
        this.listFilesToOutput(fileList);
        this.controlFileOutput.close();
      }      
    }   
    else 
    if(this.controlFileName != null) {      
      // In verify mode a missing control file produces no report at all.
      File cfn = new File(this.controlFileName);
      if(cfn.exists()) {
        ArrayList<String> fileLines = getDataLines(cfn);
        // A control file without data lines gives null, and then an empty report.
        fileLines = filterDirectoryPart(fileLines != null ? fileLines : new ArrayList<String>());
        // The name is read only now because getDataLines may have replaced it.
        PrintStream output = new PrintStream(new FileOutputStream(this.controlFileNameOutput));
        buildHTMLHeader(output);
        Iterator<String> i = fileLines.iterator();
        while(i.hasNext()) {
          String line = i.next();
          // Lines with fewer than three fields are skipped without any report; fields after the
          // third are ignored.
          String [] parts = line.split(";");
          if(parts.length >= 3) {            
            File f = null;
            if(this.directory != null) {
              f = new File(this.directory, parts[0]);
            }
            else {
              f = new File(parts[0]);
            }
            boolean fileExists = true;
            boolean datePasses = true;
            boolean sizePasses = true;
            Calendar calVerify = Calendar.getInstance();
            // parseDate starts from the current time, so any field that cannot be read keeps its
            // current value.
            calVerify = parseDate(calVerify, parts[1]);
            // A size that is not a number throws here; the exception ends process and is printed
            // by main.
            long size = Long.parseLong(parts[2]);
            RowElement element = new RowElement();
            if(f.exists()) {
              Calendar calFile = Calendar.getInstance();
              calFile.setTimeInMillis(f.lastModified());
              // The control file stores whole seconds, so the file's own milliseconds are copied
              // in and the check is exact to the second. For example, a file changed at
              // 12:00:05.730 and listed as 12:00:05 compares equal.
              calVerify.set(Calendar.MILLISECOND, calFile.get(Calendar.MILLISECOND));
              if(calVerify.getTimeInMillis() != calFile.getTimeInMillis()) {
                datePasses = false;
                System.out.println("Time difference: "+(calVerify.getTimeInMillis()-calFile.getTimeInMillis()));
              }
              if(size != f.length()) {
                sizePasses = false;
              }
              // fileExists is still true on this branch, so the outcome depends only on date and
              // size.
              if(fileExists && datePasses && sizePasses) {
                element.add("PASS");
                element.add("---");
              }
              else {
                element.add("FAIL");
                if(!datePasses && !sizePasses) {
                  element.add("time difference<BR>size difference");
                }
                else {
                  if(!datePasses) {
                    element.add("time difference");
                  }
                  if(!sizePasses) {
                    element.add("size difference");
                  }
                }
              }
              // Cell order follows buildHTMLHeader: result, reason, actual date, expected date,
              // actual size, expected size, path.
              element.add(sdf.format(calFile.getTime()));
              element.add(sdf.format(calVerify.getTime()));
              element.add(Long.toString(f.length()));
              element.add(Long.toString(size));
              element.add(f.toString() );
            }
            else {
              // A missing file gets the reason DNE and "???" where the actual date and size would
              // go.
              fileExists = false;
              element.add("FAIL");
              element.add("DNE");
              element.add("???"); 
              element.add(sdf.format(calVerify.getTime()));
              element.add("???");
              element.add(Long.toString(size));
              element.add(f.toString() );              
            }
            // Passing rows are written only in verbose mode; failing rows are always written.
            if(fileExists && datePasses && sizePasses) {
              if(this.isVerbose) {
                element.printOut(output);
              }
            }
            else {
              element.printOut(output);
            }
          }//parts.length >= 3           
        }// while there are more lines  
        buildHTMLFooter(output);
      } //cfn exists  
    }// controlFileName set
  }// process method
  

  /**
   * One table row; printOut writes the cells in the order they were added.
   */
  private class RowElement {
    private ArrayList<String> myElements;
    public RowElement() {
      myElements = new ArrayList<String>();
    }
    public void add(String str) {
      this.myElements.add(str);
    }
    
    public void printOut(PrintStream p) throws Exception {
      p.println("<TR>");
      Iterator<String> i = myElements.iterator();
      while(i.hasNext()) {
        p.println("<TD>"+i.next()+"</TD>");        
      }
      p.println("</TR>");
    }
  }
  
  private void buildHTMLHeader(PrintStream output) throws Exception {
    output.println("<html>");
    output.println("<table border=\"1\">");
    output.println("<TR><TD>PASS / FAIL</TD>");
    output.println("<TD>Reason</TD>");
    output.println("<TD>Actual Date</TD><TD>Expected Date</TD>");
    output.println("<TD>Actual Size</TD><TD>Expected Size</TD>");
    output.println("<TD>Expected File Name</TD></TR>");
  }
  
  private void buildHTMLFooter(PrintStream output) throws Exception {
    output.println("</table></html>");
  }
  
  /**
   * Expects "date time" separated by one space. Months in the file count from 1 and Calendar
   * months from 0, so month 3 is stored as 2. If any number fails to parse, set is never reached
   * and the calendar is returned unchanged.
   */
  private Calendar parseDate(Calendar currentDate, String dateData) {
    String [] tokens = dateData.split(" ");
    if(tokens.length == 2) {
      String [] dayBits = tokens[0].split("/");
      String [] timeBits = tokens[1].split(":");
      int year = currentDate.get(Calendar.YEAR);
      int month = currentDate.get(Calendar.MONTH);
      int day = currentDate.get(Calendar.DAY_OF_MONTH);
      int hour =  currentDate.get(Calendar.HOUR_OF_DAY);
      int min = currentDate.get(Calendar.MINUTE);
      int sec = currentDate.get(Calendar.SECOND);
      try {
        if(dayBits.length == 3) {
          year = Integer.parseInt(dayBits[0]);
          month = Integer.parseInt(dayBits[1]);
          day = Integer.parseInt(dayBits[2]);
        }      
        if(timeBits.length == 3) {
          hour = Integer.parseInt(timeBits[0]);
          min = Integer.parseInt(timeBits[1]);
          sec = Integer.parseInt(timeBits[2]);
        }
        currentDate.set(year, (month-1), day, hour, min, sec);
      } catch(java.lang.NumberFormatException err) {
        System.err.println("NumberFormatException for date: "+dateData);
        err.printStackTrace(System.err);
      }// number format exception
    }  // tokens in date
    return currentDate;
  }
  
  /**
   * Blank lines and lines starting with '#' are skipped. Setting lines change fields and are not
   * returned; every other line is a data line. Only the first line is trimmed. Null is returned
   * when there are no data lines, and also when the file could not be read.
   */
  private ArrayList<String> getDataLines(File cfn) {
    ArrayList<String> retList = new ArrayList<String> ();
    BufferedReader input = null;
    try {
      input = new BufferedReader(new InputStreamReader(new FileInputStream(cfn)));      
      String in = input.readLine();
      for(in = (in == null ? null : in.trim()); in != null; in = input.readLine()) {
        if(in.length() != 0 && in.charAt(0) != '#') {
          if(in.indexOf("directory=") == 0) {
            String [] bits = in.split("=");
            if(bits.length == 2 && bits[1].length() >0) {              
              // Unlike setDirectory, no check is made that this path exists.
              this.directory = new File(bits[1]);
            }           
          }
          else
          if(in.indexOf("targetDirectory=") == 0) {
            String [] bits = in.split("=");
            if(bits.length == 2 && bits[1].length() >0) {              
              this.targetDirectory = new File(bits[1]);
            }           
          }
          else
          if(in.indexOf("controlFileNameOutput=") == 0) {
            String [] bits = in.split("=");
            if(bits.length == 2 && bits[1].length() >0) {              
              this.controlFileNameOutput = bits[1];
            }           
          }
          else
          if(in.equals("-verbose")) {
            this.isVerbose = true; 
          }
          else {
            retList.add(in);}
        }// not 0 length or # character
      }// while we've not reached the end
      input.close();
    } catch(FileNotFoundException err) {
      err.printStackTrace();
    } catch(IOException err2) {
      err2.printStackTrace();
    }
    if(retList.size() > 0) {
      return retList;
    }
    return null;
    
  }
  
  /**
   * Strips the directory prefix from each line and turns tabs into semicolons, so tab-separated
   * control lines are read the same as semicolon ones.
   */
  private ArrayList<String> filterDirectoryPart(ArrayList<String> list) {
    ArrayList<String> filteredList = new ArrayList<String>();
    Iterator<String> i = list.iterator();
    while(i.hasNext()) {
      String preFiltered = i.next();
      String filtered = this.filterDirectoryPart(preFiltered);
      filteredList.add(this.tabToSemicolons(filtered));
    }
    return filteredList;
  }
  
  //Takes directory off front of string, if it matches this.directory
  private String filterDirectoryPart(String name) {    
    if(this.directory != null) {
      if(name.indexOf(this.directory.toString()) == 0) {
        // Drops the prefix and one more character, the separator after it, since
        // File.pathSeparator is one character long. For example, directory "/data" and name
        // "/data/a.txt" give "a.txt". A name equal to the directory is returned unchanged.
        if(name.length()>this.directory.toString().length()) {
          return 
            name.substring(this.directory.toString().length()+File.pathSeparator.length(),name.length()); 
        }          
      }
    }
    return name;
  } 
  
  private String tabToSemicolons(String in) {
    // For example, "a\tb\tc" becomes "a;b;c"; split drops trailing empty fields, so a trailing tab
    // adds no semicolon.
    String [] bits = in.split("\t");
    StringBuffer buf = new StringBuffer();
    for(int i = 0; i < bits.length; i++) {
      buf.append(bits[i]);
      if(i < (bits.length-1)) {
        buf.append(";");
      }
    }
    return buf.toString();
  }

}
