/*
 * Writes segments to a Writer, each followed by the delimiter unless it already ends with it. With
 * delim "~", "ST*850" is written as "ST*850~" and "ST*850~" is written unchanged. Text reaches the
 * destination only when the writer flushes or close is called.
 */
package obmeLor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class WriterSegmentQueue implements OutputSegmentQueue {
	Writer writer;
	String delim;
	File file = null;
	
	public WriterSegmentQueue(Writer writer, String delim) {
		this.writer = new BufferedWriter(writer);
		this.delim = delim;
	}

	/**
	 * Only this constructor records the file, so getFile throws for the other two.
	 */
	public WriterSegmentQueue(File file, boolean append, String delim) throws IOException {
		this(new FileWriter(file,append),delim);
		this.file = file;
	}
	
	public File getFile() {
		if(file == null){
			throw new UnsupportedOperationException("Use constructor: WriterSegmentQueue(File file, boolean append, String delim)");
		}
		return file;
	}
	
	public void setFile(File f, boolean append) throws IOException {
		// Closing the old writer flushes its buffer first; the new FileWriter is not wrapped in a
		// BufferedWriter.
		writer.close();
		writer = new FileWriter(f,append);
		file = f;
	}
	
	public void setWriter(Writer w) throws IOException {
		writer.close();
		writer = w;
		// The new writer has no file, so getFile throws until setFile is called.
		file = null;
	}


	public WriterSegmentQueue(OutputStream outputStream, String delim) {
		this(new OutputStreamWriter(outputStream),delim);
	}

	public void add(String segment) throws Exception {
		if(segment != null && segment.length() > 0){
			writer.write(segment);
			if (!segment.endsWith(delim)) {
				writer.write(delim);
			}
		}
	}

	public void add(String[] segments) throws Exception {
		for(int i = 0; i < segments.length; i++){
			add(segments[i]);
		}
		
	}

	public void setSegmentDelimeter(String delimeter) {
		delim = delimeter;
	}

	public String getSegmentDelimeter() {
		return delim;
	}


	public void close()throws Exception {
		writer.close();		
	}

}
