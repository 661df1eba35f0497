package obmeLor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * X12Taltaza calls commit after each transaction the subscriber reads, then nextTransaction to move
 * on.
 */
public interface TransactionSegmentQueue extends Utility.SegmentQueue {
    void commit() throws IOException;
    boolean nextTransaction() throws Exception;
    void setProperties(String prefix, Properties p) throws Exception;
    /**
     * Wraps the raw queue. The caller chooses where the control file lives.
     */
    void open(File transactionControlFile, Utility.SegmentQueue queue)
    throws FileNotFoundException, Exception;
    void close() throws Exception;
}
