/*
 * Collects output segments in memory in the public segments vector, with a trailing segment
 * delimiter removed; file operations are unsupported.
 */
package obmeLor;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class VectorOutputSegmentQueue implements OutputSegmentQueue {

	String delimiter;

	public VectorOutputSegmentQueue(){
		// Copies the global segment delimiter at construction, so later changes to X12Delimeter do
		// not reach this queue.
		delimiter = X12Delimeter.getSegDelim();
	}
	
	public Vector<String> segments;
	
	{
		segments = new Vector<String>();
	}
	
	public void add(String segment) throws Exception {
		// Null and empty segments are dropped silently.
		if(segment == null || segment.length() <= 0){
			return;
		}
		// Removes the trailing delimiter, however long. For example, "ST*850~" is stored as
		// "ST*850".
		if(delimiter != null && segment.endsWith(delimiter)){
			segments.add(segment.substring(0,segment.length()-delimiter.length()));
		}else{
			segments.add(segment);
		}
	}

	/**
	 * Each entry goes through add(String), so the same trimming and skipping apply.
	 */
	public void add(String[] segments) throws Exception {
		for(int i = 0; i < segments.length; i++){
			add(segments[i]);
		}
		
	}

	public void setSegmentDelimeter(String delimiter) {
		this.delimiter = delimiter;
	}
	
	public void clear(){
		segments.clear();
	}

	public String getSegmentDelimeter() {
		return delimiter;
	}

	public void close() {
	}

	public File getFile() throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public void setFile(File f, boolean append) throws UnsupportedOperationException, IOException {
		throw new UnsupportedOperationException();
	}
}
