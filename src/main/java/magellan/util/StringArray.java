package magellan.util;

/**
 * Methods providing extra support string array manipulation
 */
public class StringArray
{
	/**
	 * Make sure a string array is at least startIndex+length big.
	 */
	public static String[] pad(final String[] values, int startIndex, int length)
	{
		// The same array is returned when it is already large enough.
		if(values.length<startIndex+length)
		{
			final String[] values2 = new String[startIndex+length];
			
			int endIndex = startIndex+length;
			int i = 0;
			// Every existing value is copied, and the new slots are "". For example, with length 2,
			// startIndex 1 and length 3, the result is [values[0], values[1], "", ""].
			for(; i<endIndex && i<values.length; i++)
			{
				values2[i]=values[i];
			}
			
			for(; i<endIndex; i++)
			{
				values2[i]="";
			}
			
			return values2;
		}
		else
		{
			return values;
		}
	}
}
