package obmeLor;

import java.io.File;
import java.io.IOException;

/**
 * Destination of X12 segments; each added segment ends with the segment delimiter.
 */
public interface OutputSegmentQueue {

	public void add(String segment) throws Exception;

	public void add(String[] segments) throws Exception;

	public void setSegmentDelimeter(String delimeter);

	public String getSegmentDelimeter();

	public void close() throws Exception;

	public File getFile();

	public void setFile(File f, boolean append) throws IOException;
}
