/*
 * Splits character input into delimiter-terminated segments, handed out one at a time through peek
 * and nextSegment. readSegment reads the next segment only when the putbackSegments cache is
 * empty, and putBack pushes onto the front, so whatever was put back is served next. An ISA header
 * is read as a fixed 106-character block whose characters set the field, sub-field and segment
 * delimiters both here and in X12Delimeter. When a read queues nothing, the queue closes itself
 * and peek returns null from then on.
 */
package obmeLor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * A segment is read into a putbackSegments list which acts
 * a stack relative to nextSegment() and putBack().
 */

public class ReaderSegmentQueue implements Utility.SegmentQueue {

	private LinkedList<String> putbackSegments = new LinkedList<String>();

	private char segDelim;

	private char fieldDelimiter;

	private char subFieldDelimiter;

	/**
	 * Set only by close(); once true, peek, hasMoreSegments and nextSegment report the end without
	 * touching the reader.
	 */
	private boolean eof = false;

	private Reader reader;

	public ReaderSegmentQueue(Reader reader, char segDelim, char fieldDelimiter,
			char subFieldDelimiter) {
		// Delimiters are assigned before peek() because readSegment splits on segDelim and
		// overwrites all three when it reads an ISA header, so the first segment is cached (or the
		// queue closed) once construction returns.
		this.reader = reader;
		this.segDelim = segDelim;
		this.fieldDelimiter = fieldDelimiter;
		this.subFieldDelimiter = subFieldDelimiter;
		peek();
	}

	public ReaderSegmentQueue(Reader reader, char segDelim) {
		this(reader, segDelim, getDefaultFieldDelimiter(),
				getDefaultSubFieldDelimiter());
	}

	public ReaderSegmentQueue(Reader reader) {

		this(reader, getDefaultSegDelim());

	}

	public ReaderSegmentQueue(String segments, char segDelim) {
		this(new StringReader(segments), segDelim);
	}

	public ReaderSegmentQueue(String segments) {
		this(new StringReader(segments));

	}

	public ReaderSegmentQueue(File segments, char segDelim)
			throws FileNotFoundException {
		this(new FileReader(segments), segDelim);
	}

	public ReaderSegmentQueue(File segments) throws FileNotFoundException {
		this(new FileReader(segments));

	}

	private static char getDefaultSegDelim() {
		char defaultSegDelim = '\n';
		// Any failure reading the shared value, such as a null or empty string, falls back to the
		// default and stores it back; the two helpers below follow the same pattern.
		try {
			defaultSegDelim = X12Delimeter.getSegDelim().charAt(0);
		} catch (Throwable e) {
			X12Delimeter.setSegDelim("\n");
		}
		return defaultSegDelim;
	}

	private static char getDefaultFieldDelimiter() {
		char defaultFieldDelim = '|';
		try {
			defaultFieldDelim = X12Delimeter.getFieldDelim().charAt(0);
		} catch (Throwable e) {
			X12Delimeter.setFieldDelim("|");
		}
		return defaultFieldDelim;
	}

	private static char getDefaultSubFieldDelimiter() {
		char defaultSubFieldDelim = ':';
		try {
			defaultSubFieldDelim = X12Delimeter.getSubFieldDelim().charAt(0);
		} catch (Throwable e) {
			X12Delimeter.setSubFieldDelim(":");
		}
		return defaultSubFieldDelim;
	}

	public char getSegDelim() {
		return segDelim;
	}

	public void setSegDelim(char segDelim) {
		this.segDelim = segDelim;
	}

	public char getFieldDelimiter() {
		return fieldDelimiter;
	}

	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public char getSubFieldDelimiter() {
		return subFieldDelimiter;
	}

	public void setSubFieldDelimiter(char subFieldDelimiter) {
		this.subFieldDelimiter = subFieldDelimiter;
	}

	private void readSegment() {

		try {
			if (putbackSegments.size() != 0) {
				throw new RuntimeException("cache is not empty "
						+ putbackSegments.getFirst());
			}
			StringBuffer cbuf = new StringBuffer(150);
			char[] triplet = new char[3];
			char singleText = 0;
			String segName;
			int tripletLength = 0;
			// At most three characters are read for the segment name; afterwards singleChar holds
			// the first character not yet appended, e.g. the '*' after "ISA".
			int singleChar = reader.read();
			for (; tripletLength < 3 && isSegmentText(singleChar); tripletLength++, singleChar = reader
					.read()) {
				singleText = (char) singleChar;
				cbuf.append(singleText);
				triplet[tripletLength] = singleText;
			}
			// Fewer than three means the segment or the input ended early; that short text is
			// queued as is, and an empty one queues nothing, so finally closes the queue.
			if (tripletLength == 3) {
				// character following the segment name (field delimiter for ISA)
				singleText = (char) singleChar;
				segName = new String(triplet);
				// Detection looks at the raw first three characters, before putBack strips leading
				// control characters, so an ISA preceded by a line break is read as an ordinary
				// segment.
				if (segName.equals("ISA")) {
					char[] isaBuff = new char[106];
					isaBuff[0] = triplet[0];
					isaBuff[1] = triplet[1];
					isaBuff[2] = triplet[2];
					isaBuff[3] = singleText;
					// The header is 106 characters: name, field delimiter at index 3, sub-field
					// delimiter at 104 and segment terminator at 105; this single read must
					// deliver all 102 remaining characters or the read fails.
					int buflen = reader.read(isaBuff, 4, 102) + 4;
					if (buflen != 106) {
						throw new Exception("File is too short(" + buflen
								+ ")");
					}
					// The terminator at index 105 is left out of the queued text, as ordinary
					// segments consume their delimiter without appending it.
					putBack(new String(isaBuff, 0, 105));
					X12Delimeter.setFieldDelim(new String(isaBuff, 3, 1));

					X12Delimeter.setSubFieldDelim(new String(isaBuff, 104, 1));

					X12Delimeter.setSegDelim(new String(isaBuff, 105, 1));

					segDelim = isaBuff[105];
					fieldDelimiter = isaBuff[3];
					subFieldDelimiter = isaBuff[104];

				} else {
					// singleChar already holds the fourth character, so it is tested before
					// anything more is read; the delimiter that ends the loop is dropped.
					while (true) {
						if (!isSegmentText(singleChar)) {
							putBack(cbuf.toString());
							break;
						}
						singleText = (char) singleChar;
						cbuf.append(singleText);
						singleChar = reader.read();
					}
				}
			} else {

				putBack(cbuf.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			putbackSegments.clear(); // no more internal segments due to
									 // problems
			// close() in finally marks the end and closes the reader; the caller gets the failure,
			// so a failed or partial read is not taken for the end of the input.
			throw new RuntimeException(e);
		}
		finally {
			// exceptions from close are logged and ignored
			if (putbackSegments.size() == 0) {
				// An empty cache here means nothing usable was read, so end of input, a blank
				// segment and a failed read all close the queue.
				try {
					close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	private boolean isSegmentText(int segChar) {
		// -1 is the Reader's end-of-stream value.
		if (segChar == -1 || segChar == segDelim) {
			return false;
		} else {
			return true;
		}
	}

	public String peek() {
		if (eof) {
			return null;
		}
		if (putbackSegments.size() == 0) {
			readSegment();
		}

		return putbackSegments.peek();
	}
	
	public String[] peekFields(){
		
		String segment = peek(); 
		if (segment==null){
			return null;
		}
		String fieldDelimiterText = Character.toString(fieldDelimiter);
		String fieldDelimiterRegEx = Pattern.quote(fieldDelimiterText);
		// Pattern.quote keeps a delimiter such as '|' literal instead of regex alternation; split
		// drops trailing empty fields, so with '*' the segment "N1*PR**" gives ["N1", "PR"].
		return segment.split(fieldDelimiterRegEx);
	}

	public boolean hasMoreSegments() {

		if (peek() != null) {
			return true;
		} else {
			return false;
		}
	}

	public void putBack(String seg) {
		// Leading control characters, such as a carriage return and line feed after a terminator,
		// are stripped; null, or a segment left empty, is not queued.
		Pattern pattern = Pattern.compile("^\\p{Cntrl}+");
		String cleanSeg;
		if (seg != null) {
			cleanSeg = pattern.matcher(seg).replaceFirst("");
			if (cleanSeg.length() > 0) {
				// addFirst makes the cache a stack, so a segment put back is the next one peeked.
				putbackSegments.addFirst(cleanSeg);
			}
		}
	}

	public String nextSegment() {

		String retValue = peek();
		// At the end peek returns null and poll on the empty cache does nothing, so null is
		// returned.
		putbackSegments.poll();

		Utility.log(Utility.DBG_SEGQ, "     nextSegment: " + retValue);
		return retValue;
	}

	/**
	 * Always returns 0.
	 */
	public int segmentCount() {
		return 0;
	}

	public void close() throws Exception {
		// Repeat calls are ignored; eof is set before the reader check, so even a close that
		// throws marks the queue ended.
		if (eof) {
			Utility.log(Utility.DBG_SEGQ, "     ReaderSegmentQueue.close() ignored");
			return; 
		} else {
			// mark it closed
			eof = true;
		}
		
		if (reader == null) {
			throw new Exception("Reader not open");
		}

		reader.close();
		putbackSegments.clear();
		Utility.log(Utility.DBG_SEGQ, "     ReaderSegmentQueue.close() completed");
		
	}

}
