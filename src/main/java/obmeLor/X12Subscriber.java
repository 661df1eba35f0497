/*
 * Receives one input file's segments: beginIsa, then one read per transaction while read returns
 * true, then endIsa.
 */
package obmeLor;

import java.util.Properties;

public interface X12Subscriber {
    void setProperties(String prefix, Properties p) throws Exception;
    void beginIsa(String isaName) throws Exception;
    boolean read(Utility.SegmentQueue segmentQueue) throws Exception;
    void endIsa(String isaName) throws Exception;
}
