/*
 * Rearranges fixed-position date strings so the year part comes first.
 */
package elvivia;

public class MHSDate
{
	public static void main(final String[] args)
	{
	}
	
	/**
	 * Convert a MMDDCCYY date string to CCYYMMDD.
	 */
	public static String MMDDCCYY2CCYYMMDD(final String mmddccyy)
	{
		final StringBuffer ccyymmdd = new StringBuffer();
		
		// Moves characters 4 to 7 in front of characters 0 to 3, so "ABCDWXYZ" becomes "WXYZABCD";
		// the input needs at least eight characters.
		ccyymmdd.append(mmddccyy.substring(4,8));
		ccyymmdd.append(mmddccyy.substring(0,4));
		
		return ccyymmdd.toString();
	}
}
