package elvivia;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger
{
	/**
	 * A single instance is created at class load and returned by getSingleton.
	 */
	private static Logger logger = new Logger();

	public static Logger getSingleton()
	{
		return logger;
	}

	/**
	 * static method to call
	 *
	 * @param pgm       (String) class name of program
	 * @param msg       (String) Informative message
	 * @param errmsg    (String) Error Message
	 */
	public static void LogIt(String pgm, String msg, String errmsg)
	{
		// A new format is built for each call, so no formatter is shared between calls.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
		try
		{
			//set the time
			Date myDate = new Date();
			// A non-empty errmsg changes the line format. For example, LogIt("Pgm","load","bad
			// row") prints "<time> Pgm Error in load: bad row". A null errmsg throws here, and the
			// catch below prints the error banner.
			if (!errmsg.equals(""))
			{
				msg    = "Error in " + msg;
				errmsg = ": " + errmsg;
			}
			System.out.println(sdf.format(myDate) + " " + pgm + " " + msg + errmsg);

		}
		catch (Exception e)
		{
			System.err.println("*** ERROR IN LOGIT ***");
			e.getMessage();
			e.printStackTrace();
		}

	}
	
	/**
	 * Print the stack trace of a throwable to standard out.
	 *
	 * @param t         (Throwable) the exception to log
	 */
	public static void LogException(final Throwable t)
	{
		// The trace goes to standard out, not standard err.
		t.printStackTrace(System.out);
	}
	
	/**
	 * Log a time stamped exception message and its stack trace to standard out.
	 *
	 * @param excSrc    (String) where the exception occurred
	 * @param t         (Throwable) the exception to log
	 */
	public static void LogException(final String excSrc,final Throwable t)
	{
		try
		{
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
		
			Date myDate = new Date();
	
			// The message is time stamped, then followed by the full trace.
			System.out.println(sdf.format(myDate) + " " + "Exception occurred in "+ excSrc + " " + t.getMessage());
			
			t.printStackTrace(System.out);
		}
		catch (final Exception e)
		{
			System.err.println("*** ERROR IN LogException ***"+e.getMessage());
			e.printStackTrace();
		}
	}
	
}
