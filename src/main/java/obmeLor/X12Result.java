/*
 * Reads a result file as segments and builds a report of the segments whose text starts with one
 * of the given prefixes, each followed by the global segment delimiter.
 */
package obmeLor;

import taltaza.CleanerReader;
import taltaza.ResultFile;

import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class X12Result extends ResultFile {

    /**
     * Static, so every instance shares one filter, and each getSegmentReport call replaces it.
     */
    private static List segmentList = new LinkedList();
    
    public X12Result(String dir,String fileFilter,String archive) {
        super(dir,fileFilter,archive);
        
    }    
    
    public Utility.SegmentQueue getSegmentQueue() throws Exception {
        // setFile is called only when no result file is set yet.
        if(this.resultFile == null){
            this.setFile();
        }
        FileReader fReader = new FileReader(this.resultFile);
        CleanerReader cReader = new CleanerReader(fReader,"\r\n");

        return new ReaderSegmentQueue(cReader);
    }
    
    public String getSegmentReport(String[] segmentFilter) throws Exception{
         buildSegmentList(segmentFilter);
         Utility.SegmentQueue segQ = getSegmentQueue();
	     StringBuffer buf = new StringBuffer(100);
	     while(segQ.hasMoreSegments()){
	        String seg = segQ.nextSegment();
	        if(isSegmentFiltered(seg)){
	            buf.append(seg);
	            buf.append(X12Delimeter.getSegDelim());
	        }
	     }
	     return buf.toString();
    }
    
    /**
     * Trims each entry and drops blank ones. An array of only blanks leaves the filter empty, and
     * an empty filter makes the report empty.
     */
    private void buildSegmentList(String[] segments){
        segmentList.clear();
        for(int i = 0; i < segments.length; i++){
             String allowedSeg = segments[i].trim();
             if(allowedSeg.length() > 0){
                 segmentList.add(allowedSeg);
             }
    	}     
    }
    
    private boolean isSegmentFiltered(String filterSeg){
    
        ListIterator listIt = segmentList.listIterator();
        while(listIt.hasNext()){
            String allowedSeg = (String)listIt.next();
            // Plain prefix test: filter "N1" matches both "N1*ST" and "N10*1".
            if(filterSeg.startsWith(allowedSeg)){
                return true;
            }
        }   	
    	return false;
    
    }
    
}
