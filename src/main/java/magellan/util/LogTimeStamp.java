package magellan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Formats a time stamp for log lines using a shared calendar and date format.
 */
public class LogTimeStamp
{
	/**
	 * Both fields are created once in the static block and shared by every logTime call.
	 */
	private static Calendar myCalendar =null;
	private static SimpleDateFormat mySimpleDateFormat =null;

	/**
	 * These items are for formatting a time stamp for logs<br>
	 * mySimpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");<br>
	 * myCalendar = Calendar.getInstance();<br>
	 * <br>
	 * Before formatting, the calendar is set to the current time:<br>
	 * myCalendar.setTimeInMillis(System.currentTimeMillis());<br>
	 * <br>
	 * Then the time stamp is formatted as ...<br>
	 * mySimpleDateFormat.format(myCalendar.getTime())<br>
	 */
	static
	{
		myCalendar = Calendar.getInstance();
		mySimpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
	}
	
	public static void logTime(final String msg)
	{
		// Each stamp is month/day/year and a 24-hour time with milliseconds, then a space and the
		// message.
		myCalendar.setTimeInMillis(System.currentTimeMillis());
		System.out.println(mySimpleDateFormat.format(myCalendar.getTime())+' '+msg);	
	}
}
