/*
 * Treats the whole input as one transaction. open keeps the given queue, and the segment methods
 * delegate to it. commit, setProperties and close do nothing, and nextTransaction always returns
 * false, so X12Taltaza's read loop hands the queue to the subscriber once.
 */
package obmeLor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class SingleTransactionSegmentQueue implements TransactionSegmentQueue  {

	
	
    Utility.SegmentQueue queue;
    public void commit() throws IOException {	}

    public boolean nextTransaction() throws Exception {	return false; }

    public void setProperties(String prefix, Properties p) throws Exception { }

    /**
     * The control file is ignored.
     */
    public void open(File transactionControlFile, Utility.SegmentQueue queue) throws FileNotFoundException, Exception {
          this.queue = queue;                          
    }

    public void close() throws Exception {   }

    public boolean hasMoreSegments() {
        return queue.hasMoreSegments();
    }

    public String nextSegment() {
        return queue.nextSegment();
    }

    public String peek() {
        return queue.peek();
    }

    public void putBack(String seg) {
        queue.putBack(seg);
    }

    public int segmentCount() {
        return queue.segmentCount();
    }

}
