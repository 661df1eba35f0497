package magellan.util;

/**
 * A \t delimited string factory
 */
public class TabbedString implements StringFactory
{
	/**
	 * join a bunch of strings into a tabbed string
	 */
	public String join(final String[] values)throws Exception
	{
		if(values==null || values.length==0)
		{
			// Null or empty input joins to an empty string.
			return "";
		}
		
		final String firstString = Formatter.nullToString(values[0]);
		
		int estimateSize = values.length*Math.max(firstString.length(),10);
																																																					
		final StringBuilder buffer = new StringBuilder(estimateSize);
		
	    buffer.append(Formatter.nullToString(values[0]));

        for (int i = 1; i < values.length; i++)
        {
            buffer.append('\t');
            // Tabs inside a value are not removed, so such a value splits back into extra fields.
            buffer.append(Formatter.nullToString(values[i]));
        }

        return buffer.toString();				
	}
	
	/**
	 * Resplit a tabbed string back into the original strings
	 */
	public String[] split(final String buffer)throws Exception
	{
		// String.split drops trailing empty fields, so "a\t\t" splits to one element.
		return buffer.split("\t");
	}
}
