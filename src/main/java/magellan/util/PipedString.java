package magellan.util;

import java.util.regex.Pattern;

/**
 * A | delimited string factory
 */
public class PipedString implements StringFactory
{
	/**
	 * The pipe is quoted because a bare | is regex alternation and would match the empty string.
	 */
	String REGEX_PIPE = Pattern.quote("|");
	
	public PipedString()
	{}

	/**
	 * join a bunch of strings into a pipe string
	 */
	public String join(final String[] values)throws Exception
	{
		if(values==null || values.length==0)
		{
			// Null or empty input joins to an empty string.
			return "";
		}
		
		final String firstString = removePipe(values[0]);
		
		// This is only a capacity guess: the value count times the first value's length, at least
		// 10 each. For example, 3 values with a first value of 4 characters gives 30.
		int estimateSize = values.length*Math.max(firstString.length(),10);
																																																					
		final StringBuilder buffer = new StringBuilder(estimateSize);
		
	    buffer.append(removePipe(values[0]));

        for (int i = 1; i < values.length; i++)
        {
            buffer.append('|');
            // Pipes are stripped from each value, so a value can never create an extra field. For
            // example, {"a|b", null, "c"} joins to "ab||c".
            buffer.append(removePipe(values[i]));
        }

        return buffer.toString();				
	}
	
	/**
	 * Remove all pipe characters from a value; null becomes an empty string.
	 */
	public String removePipe(String s)
	{
		if(s==null)
			return "";
			
		return s.replaceAll(REGEX_PIPE, "");
	}

	/**
	 * Resplit a pipe string back into the original strings
	 */
	public String[] split(final String buffer)throws Exception
	{
		// String.split drops trailing empty fields, so "a||" splits to one element, not three.
		return buffer.split(REGEX_PIPE);
	}
}
