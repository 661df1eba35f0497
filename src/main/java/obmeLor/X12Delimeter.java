/*
 * Holds the field, sub-field and segment delimiters as static values shared by all code in the
 * process; each is null until set.
 */
package obmeLor;

public class X12Delimeter {
	
	private static String fieldDelim;
	private static String subFieldDelim;
	private static String segDelim;
	
	
	public static void setFieldDelim(String delim){
		fieldDelim = delim;	
	}	
	public static String getFieldDelim(){
		return fieldDelim;
	}
	
	public static void setSubFieldDelim(String subDelim){
		subFieldDelim = subDelim;
	}
	public static String getSubFieldDelim(){
		return subFieldDelim;
	}
	
	public static void setSegDelim(String delim){
		segDelim = delim;
	}
	public static String getSegDelim(){
		return segDelim;
	}
	
	/**
	 * Returns the text before the first field delimiter, e.g. "ST" from "ST*850" with "*". Without
	 * that delimiter, indexOf gives -1 and substring throws.
	 */
	public static String getSegmentName(String segment){
		int nameLength = segment.indexOf(fieldDelim);		
		return segment.substring(0,nameLength);
	}
}
