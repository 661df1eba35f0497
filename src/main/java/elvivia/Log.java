/*
 * Writes each message both to a per-day, per-name log file and to standard output. Begin and end
 * markers frame each run, and close also reports the time elapsed on a Timer created with the Log.
 */
package elvivia;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log
{
	private   PrintStream  log;
	private String logFileName;
	private String uncLogFileName;
	private Timer timer = new Timer();

	public Log()
	{
		this("JAVALOG");
	}

	public Log(String logName)
	{
		// The file name is the log directory, the yyyy-MM-dd_ date, the name and ".log"; the file
		// is opened for appending with auto-flush, so runs on one day add to the same file.
		logFileName = MHSSystem.getLogDir() + new SimpleDateFormat("yyyy-MM-dd_").format(new Date()) + logName + ".log";
		// Drops a leading drive letter and colon and prefixes two backslashes and the host name,
		// so C:\logs\a.log becomes \\h\logs\a.log on host h.
		uncLogFileName = "\\\\"+MHSSystem.host.getHostName() + logFileName.replaceAll("^.:",""); 

		try
		{
			log = new PrintStream( new FileOutputStream(logFileName,true), true);
		}
		catch (FileNotFoundException e)
		{
			// With standard output standing in for the file, out prints each message twice.
			log = System.out;
			e.printStackTrace();
		}
		log.println("\n******** BEGIN LOG " + (new SimpleDateFormat("yyyy-MM-dd hh.mm.ss.SSS").format(new Date())) + "********");
	}

	public void out(String msg)
	{
		log.println(msg);
		System.out.println(msg);
	}

	public void close()
	{
		log.println("\n******** END LOG " + (new SimpleDateFormat("yyyy-MM-dd hh.mm.ss.SSS").format(new Date())) + "********");
		out(timer.elapsed());

		// The console stands in when the file could not be opened; it is not closed.
		if (log != System.out)
		{
			log.close();
		}
	}

	public PrintStream getLog() { return log; }
	public String      getName()   { return logFileName; }
	public String      getUNCLogFileName()   { return uncLogFileName; }
	
	public static void main(String[] args)
	{
		Log mylog = new Log("TESTLOG");
		
		mylog.out("TEST LOG MSG");
		mylog.out("MY UNC NAME IS ["+mylog.getUNCLogFileName()+"]");
		
		mylog.close();
		
	}
}
