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
			final String[] padded = new String[startIndex+length];
			
			int endIndex = startIndex+length;
			int i = 0;
			// Every existing value is copied, and the new slots are "". For example, with length 2,
			// startIndex 1 and length 3, the result is [values[0], values[1], "", ""].
			for(; i<endIndex && i<values.length; i++)
			{
				padded[i]=values[i];
			}
			
			for(; i<endIndex; i++)
			{
				padded[i]="";
			}
			
			return padded;
		}
		else
		{
			return values;
		}
	}
}
