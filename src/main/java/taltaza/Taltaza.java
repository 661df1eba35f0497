package taltaza;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * A basic file queue manager.
 * The Taltaza main thread scans a queue of files in a local file system,
 * and passes each file to a {@link FileSubscriber} that processes it.
 *
 * Taltaza works with {@link FileQueue} for its file queue implementation.
 *
 * There is an option to generate logs that are exclusive to the processing
 * of each file dequeued by Taltaza.
 *
 * Taltaza can be scheduled on an operating system, or it can be
 * invoked as a main thread, and use the
 * configured delaySeconds to pause before scanning the queue again.
 * Each new scan is associated to a new log
 *
 * This Taltaza main packaged is implemented in quasi-Unix-style commands,
 * options, and return codes.
 *
 * Taltaza can be stopped by creating a 'stop' file in its file directory,
 * or it can be stopped by a FileSubscriber throwing an
 * {@link InterruptedException},
 * or it can be stopped by receiving an Interrupt signal
 */

public class Taltaza
{

// Taltaza Return Codes
public final static int GOODCONFIG            = 100000;
/**
 * All failure codes are 100000 or above; COMPLETED is 0, and GOODCONFIG is returned only with
 * -check.
 */
public final static int ZEROPARAMETER  		=	100001;
public final static int MISSINGCONFIG  		=	100002;
public final static int NODIRECTORY  		= 100003;
public final static int BADPARAMETER        = 100004;
public final static int WRONGFILENAME      = 100005;
public final static int UNKNOWNERR_IN_CONFIGURATION    = 100100;  // unknown
public final static int EXECUTION_INTERRUPTED = 100201;
public final static int EXECUTION_ERROR = 100202;
public final static int GET_SUBSCRIBER_ERROR = 100203;
public final static int COMPLETED = 0;

// READ ENUM
public final static int READ_COMPLETED = 0;
/**
 * removeFile has no case for READ_INTERRUPTED, so a file whose read was interrupted stays in the
 * queue.
 */
public final static int READ_INTERRUPTED = 1;
public final static int READ_SKIPPED = 2;
public final static int READ_EXECUTION_ERROR = 3;

///////////////////
// RESTART COUNTER //
////////////////////
public static int tallyUnreadable = 0;

public Taltaza()
{
   // The counter is static, so creating any Taltaza resets the tally for every instance.
   tallyUnreadable = 0;
}

/**
 * Start Taltaza.
 * 
 * @param args configuration filenames, an optional property prefix
 * and the option -check. If no arguments are listed, usage is given.
 */
public static void main( String[] args ) throws Exception
{
	// The return code from maini is dropped here; a caller that needs it calls maini directly.
	maini(args);
}

public static int maini( String[] args ) throws Exception
{

Taltaza queueManager = new Taltaza();

return queueManager.doMain(args);

}
public int doMain( String[] args ) throws Exception
{
Vector<File> configFiles = new Vector<File>();
String configPrefix = "";


if (args.length ==0)
	{
	 log("Syntax error: java taltaza.Taltaza <config.properties> <prefix>  -check");
    return ZEROPARAMETER;
	}

// -check turns on check mode. An argument with a dot after its first character is a config file.
// Anything else becomes the prefix, with a dot appended, and the last one wins: prod gives prod. A
// leading dot, as in ./a.properties, does not count, so that argument becomes the prefix.
for (int i = 0; i < args.length; i++)
	{
	if (args[i].equals("-check"))
		{
		checkConfig = true;
		}
	else if (args[i].indexOf('.') > 0)
		{
		File f = new File(args[i]);
		if (f.exists())
			{
			configFiles.add(f);
			}
		else
			{
			log("File not found: " + f.getName());

			File parentFile = f.getParentFile();
			File searchDirectory = null;
			if (parentFile == null)
				{
				searchDirectory = new File(System.getProperty("user.dir"));
				log("Scanning Default Directory: " + searchDirectory.getPath());
				}
			else if ((parentFile.exists() == false)
					|| (parentFile.isDirectory() == false))
				{
				// not really a directory ... might be just a command syntax
				// error
				}
			else
				{
				searchDirectory = parentFile;
				log("Directory found: " + parentFile.getPath());
				}

			if (searchDirectory != null)
				{
				// The filter only logs candidate names ending in properties and always rejects, so
				// the listing itself is discarded.
				searchDirectory.list(new FilenameFilter()
					{
					public boolean accept(File dir, String name)
						{
						if (name.toLowerCase().endsWith("properties"))
							{
							log("Try this configuration file: " + name);
							}
						return false;
						}
					});
				}



			// The first missing file ends argument parsing. A bare name gives MISSINGCONFIG; a
			// name with a directory part gives WRONGFILENAME.
			if (parentFile == null)
				{
				log("Syntax error: unidentifiable parameter [" + args[i] + "]");
				return MISSINGCONFIG;
				}
			return WRONGFILENAME;
			}
		}
	else
		{
		configPrefix = args[i] + '.';
		}
	}

	try
		{
		readConfiguration(checkConfig,configPrefix,configFiles);

		if (checkConfig)
			{
			
			log("Good Configuration File");
			printFileNames();
			return GOODCONFIG;
			}
		}
	catch (MissingConfigurationException e)
		{
		log("Missing Configuration File:" + args[0]);
		return MISSINGCONFIG;
		}
	catch (MissingDirectoryException err)
		{
		return NODIRECTORY;
		}
	catch (Throwable err)
		{
		logError(err);
		return UNKNOWNERR_IN_CONFIGURATION;
		}
	finally
		{
		// Runs on every outcome, including check mode and failures before setProperties, so
		// configuration-time logs are closed before the queue runs.
		closeTempLog();
		}

	try
		{
		runForever();
		
		return COMPLETED;

		}
	catch (SubscriberException subscriberExc)
		{
		return GET_SUBSCRIBER_ERROR;
		}
	catch (InterruptedException e)
		{
		logError(e);
		return EXECUTION_INTERRUPTED;
		}
	catch (Throwable err)
		{
		logError(err);
		return EXECUTION_ERROR;
		}
}
	
/**
 * Files are loaded into one Properties in argument order, so a key in a later file overrides the
 * same key in an earlier one. A file that cannot be opened throws FileNotFoundException; one that
 * fails to load becomes MissingConfigurationException.
 */
public void readConfiguration
(boolean              checkConfig, 
 String               configPrefix, 
 Vector<File>         configFiles)
 throws 	FileNotFoundException, 
 IOException,
 InstantiationException,
 IllegalAccessException,
 ClassNotFoundException,
 MissingDirectoryException, 
 MissingConfigurationException, 
 Exception
	{


	// checkConfig is set in doMain

	this.checkConfig = checkConfig;

	Properties config = new Properties();

	String propFiles = "";
  int i=0;
  for (; i < configFiles.size(); i++)
	{
	File f = configFiles.get(i);
  propFiles = propFiles + " " + f.getPath();

	InputStream configInputStream = new FileInputStream(f);
	try
	  {
	  config.load(configInputStream);
	  }
	catch (Exception e)
	  {
	  throw new MissingConfigurationException(f.getPath());
	  }
	finally
	  {
	  configInputStream.close();
	  }
	}


	// Check syntax of configuration file
	// Step 1: turn on trace globally
	if (checkConfig)
		{
		// Setting the field makes the messages below print. setProperties recomputes it from
		// config, so acumentrace is also forced to yes there.
		acumentrace = true;
    log("-check overrides shared variables in" + propFiles);

		// Step 2: turn on trace in all packages
		// Note: - trace is a property for packages where
		// trace might be nice



			config.setProperty(configPrefix + "acumentrace", "yes");
			config.setProperty("filequeuetrace", "yes");

		// Step 3: switch on autoConfig property values
		// where it might be nice
		config.setProperty("checkproperties", "yes");

		// Step 4: turn off logging
		// so the user sees trace on the console
		config.setProperty(configPrefix + "log", "");
		config.setProperty(configPrefix + "errorlog", "");
		}

	setProperties(configPrefix, config);
	}

/**
 * Same merge as readConfiguration, with later files winning, but without the check-mode overrides.
 */
public static Properties mergeConfigFiles
(                     Vector<File> configFiles)
 throws  Exception
{
	Properties config = new Properties();
	for (int i = 0; i < configFiles.size(); i++)
	{
	File f = configFiles.get(i);

	InputStream configInputStream = new FileInputStream(f);
	try
	  {
	  config.load(configInputStream);
	  }
	catch (Exception e)
	  {
	  throw new MissingConfigurationException(f.getPath());
 	}
	finally
	  {
	  configInputStream.close();
	  }
	}

	return config;
}

public static String mergeFileNames( Vector<File> configFiles)
{
	String propFiles="";
	for (File f : configFiles)
	{
  propFiles = propFiles + " " + f.getPath();
	}
  return propFiles;
}

public void setProperties(
String                prefix,
Properties            config
 ) throws 
        FileNotFoundException, 
        IOException,
        InstantiationException,
        IllegalAccessException,
        ClassNotFoundException, 
        MissingDirectoryException,
        Exception
{

	// Order matters: qmanDir and the queue must be set before openTempLog, which may open logs in
	// qmanDir or walk the queue. Settings read after openTempLog have their trace written to the
	// temporary log.
	this.prefix = prefix;
	this.config = config;
	LocalGlobalProperties localGlobal= new LocalGlobalProperties(prefix,config);
	
	/////////////
	// DIAGNOSTIC TRACE
	// /////////
	acumentrace = localGlobal.getProperty("acumentrace","no").equalsIgnoreCase("yes");

	/////////////////
	// FIND DIRECTORY
	// ///////////////
	log("set 'directory'");
	qmanDir = new File(localGlobal.getProperty("directory"));
	if (qmanDir.isDirectory() == false)
		{
		log("Error: Missing Directory " + " directory="
				+ localGlobal.getProperty("directory"));
		throw new MissingDirectoryException();
		}

	////////////////  
	// LOCATE QUEUE
	// //////////////
	
	log("set 'queueclass'");
	String className = localGlobal.getProperty("queueclass");

	try
		{
		// The queue class needs a public no-argument constructor. Any failure, including a class
		// that is not a FileQueue, is wrapped in a plain Exception.
		files =  (FileQueue)(Class.forName(className).newInstance());
		}
		catch (Throwable badQueueClass)
		{
		throw new Exception("Constructing Queue Object",badQueueClass);
		}
		
		try
		{
		files.setProperties(prefix,config);
		}
		catch (Throwable badQueueProperties)
		{
		throw new Exception("Bad Queue Properties",badQueueProperties);
		}
		
	////////////
	// LOG FILE
	// /////////	
	log("set 'log'");
	// nolog mutes. A value containing $ gives one log per dequeued file; any other value gives one
	// log per pass. A value with a single quote is also run through format as a date pattern.
	logProperty = localGlobal.getProperty("log","nolog");
	
	log("set 'appendLog");  
	appendLog = localGlobal.getProperty("appendLog","yes").equalsIgnoreCase("yes");

	//////////////
	// ERRORLOG PROPERTY
	// /////////////
	log("set 'errlog'");
	// Same rules as log, plus merge: errors go to a temporary file that is copied into the
	// standard output and then deleted.
	errLogProperty = localGlobal.getProperty("errorlog","nolog");
	
	log("set 'appendErrorLog");
  appendErrorLog = localGlobal.getProperty("appendErrorLog","yes").equalsIgnoreCase("yes");

	openTempLog();
	
	log("CLASSPATH = [" + System.getProperties().getProperty("java.class.path") + "]");

	////////////////
	// DELAYSECONDS
	// /////////////
	log("set 'delaySeconds'");
	// Zero or less means a single pass, and a non-numeric value throws NumberFormatException. The
	// product is an int: 2147484 seconds gives 2147484000, which wraps to -2147483296, so only one
	// pass runs.
	int delaySeconds =Integer.parseInt(localGlobal.getProperty("delaySeconds","0"));
	delayMilliSeconds = delaySeconds * 1000;

	////////////////////////
	// LOCATE FILESUBSCRIBER
	// ////////////////////
	subscriberClassName = localGlobal.getProperty(
	   "subscriberclass", 
	   DefaultFileSubscriber.class.getName());
	
	// In check mode the subscriber is built and configured now. Otherwise only its class is
	// loaded, and the instance waits for the first dequeued file.
	if (checkConfig)
	  {
	  fireEventLazySubscriber();
	  }
	// otherwise only check that the subscriber class can be loaded
	else
		{
		Class.forName(subscriberClassName);
		}
	}

public static class SubscriberException extends Exception
  {
  /////////
  // SERIALIZATION
  ////////////
  private static final long serialVersionUID = 8928436240625515122L;
  
  public SubscriberException(String message,Throwable cause )
    {
    super(message,cause);
    }
  }

public FileSubscriber getFileSubscriber()
 throws SubscriberException
  {
  // Built once and kept for the life of this Taltaza, across passes.
  if (subscriber == null)
    {
    log("set 'subscriberclass'");
	  try
		  {
	  	subscriber = (FileSubscriber)Class.forName(subscriberClassName).newInstance();
	  	}
	  	catch (Throwable badFileSubscriberClass )
	  	{
	  	throw new SubscriberException(
	  	 "Constructing FileSubscriber Object",
	  	 badFileSubscriberClass);
	  	}

	  try
		  {
	  	subscriber.setProperties(prefix,config);
	  	}
	  	catch (Throwable badFileSubscriberProperties )
	  	{
	  	throw new SubscriberException(
	  	  "Bad FileSubscriber Properties",
	  	  badFileSubscriberProperties);
	  	}
      
    }
  return subscriber;
  }

  // Suppress trace messages
protected boolean acumentrace = true;
protected boolean checkConfig = false;

/**
 * startLog may have redirected System.out, so trace lands in the current log file.
 */
public void log(String message)
	{
	if (acumentrace)
		{
		System.out.println("Taltaza: " + message);
		}
	}

	// Trace messages to stderr
public void logError(String errMessage)
	{
	if (acumentrace)
		{
		System.err.println("Taltaza: " + errMessage);
		}
	}

	// Error trace messages
public static void logError(Throwable t)
	{
	t.printStackTrace();
	}

private boolean isSingleLog()
	{
	if (logProperty.equalsIgnoreCase("nolog"))
		{
		// muted
		}
	else
		{
		if (logProperty.indexOf('$') == -1)
			{
			return true;
			}
		}
	return false;
	}

private boolean isMultipleLog()
	{
	if (logProperty.equalsIgnoreCase("nolog"))
		{
		// muted
		}
	else
		{
		if (logProperty.indexOf('$') == -1)
			{
			// must be a single logger
			}
		else
			{
			return true;
			}
		}
	return false;
	}

private boolean isSingleErrLog()
	{
	if (errLogProperty.equalsIgnoreCase("nolog"))
		{
		// muted
		}
	else if (errLogProperty.equalsIgnoreCase("merge"))
		{ // not single
		}
	else
		{
		if (errLogProperty.indexOf('$') == -1)
			{
			return true;
			}
		}
	return false;
	}

private boolean isMultipleErrLog()
	{
	if (errLogProperty.equalsIgnoreCase("nolog"))
		{
		// muted
		}
	else if (errLogProperty.equalsIgnoreCase("merge"))
		{ // not single
		}
	else
		{
		if (errLogProperty.indexOf('$') == -1)
			{
			// single
			}
		else
			{
			return true;
			}
		}
	return false;
	}

private boolean isMergeErr()
	{
	try
		{
		// errLogProperty is null until setProperties runs, yet closeTempLog calls this even when
		// configuration failed; the catch turns that into false.
		return errLogProperty.equalsIgnoreCase("MERGE");
		}
	catch (Exception e)
		{
		return false;
		}
	}

/**
 * With no positive delay, one pass runs. Otherwise passes repeat until an exception ends them,
 * such as the InterruptedException raised for a stop file.
 */
void runForever() throws Throwable
	{		
	run();
	while (delayMilliSeconds > 0)
		{
		Thread.sleep(delayMilliSeconds);
		run();
		}
	}

private Date  date = new Date();

/**
 * A single "trip" through the files in the Taltaza queue.
 *
 * The trip may be repeated after some delay specified within
 * the Taltaza configuration
 */
public void run() throws Throwable
	{
	
	// Taken once per pass, so every log name formatted in the pass carries the same time.
	date = new Date();
	
	if (isSingleLog())
		{
		logFile = new File(qmanDir, format(logProperty));
		startLog();
		log("**** TALTAZA: STANDARD LOG *****");
		}
	if (isSingleErrLog())
		{
		errLogFile = new File(qmanDir, format(errLogProperty));
		startErrorLog();
		log("**** TALTAZA: ERROR LOG *****");
		}
	try
		{
		log("create iterator");
		createQueueIterator();
		Throwable subscriberReadException = null;
		QueueEvents queueEvents = null;
		// The first failing file ends the pass; the rest stay queued for the next pass.
		while (iter.hasNext() && (subscriberReadException == null))
			{
			File nextFile = iter.nextFile();

			// WARNING: if NO files are found no logfiles are made -
		if (isMergeErr())
				{
				errLogFile = File.createTempFile("taltaza", ".err", qmanDir);

				startErrorLog();
				}
			// Per-file logs are placed by the iterator's current file, so this must follow
			// nextFile.
			openSmallLogs();

			// LAZY SUBSCRIBER; a QueueEvents subscriber gets its start event on every pass
			if (queueEvents == null)
				{
				fireEventLazySubscriber();
				if (subscriber instanceof QueueEvents)
					{
					queueEvents = (QueueEvents) subscriber;
					queueEvents.startOfQueueEvent();
					}
				}

			int readStatus;
			try
				{
				log("Next File:" + nextFile.getAbsolutePath());
				readStatus = read(nextFile);
				}
			catch (InterruptedException interruption)
				{
				// presumably we are being shut down
				// and are probably not in the mood
				// for clever error handling

				logError(interruption);
				subscriberReadException = interruption;
				readStatus = READ_INTERRUPTED;
				}
			catch (Throwable e)
				{
				logError(e);
				subscriberReadException = e;
				readStatus = READ_EXECUTION_ERROR;
				}
			
			removeFile(readStatus);
			closeSmallLogs();
			}

		// The end event is skipped when a failure left files unread.
		if (!iter.hasNext() && (queueEvents != null))
			{
			queueEvents.endOfQueueEvent();
			}


		// A stop file in the queue directory ends runForever after this pass with an
		// InterruptedException.
		checkStop(qmanDir);
		}
	catch (Throwable e)
		{
		logError(e);
		throw e;
		}
	finally
		{
		endLog();
		endErrLog();
		}
	}

protected void fireEventLazySubscriber() throws Exception
	{
	getFileSubscriber();
	}

protected void createQueueIterator() throws Exception
	{
	iter = files.iterator();
	}

/**
 * Lists the queue without removing anything, then drops the iterator.
 */
protected void printFileNames() throws Exception
	{
	createQueueIterator();
	int fileNumber = 0;
	while (iter.hasNext())
		{
		File nextFile = iter.nextFile();
		fileNumber++;
		log(" file[" + fileNumber + "] " + nextFile.getAbsolutePath());
		
		}
	if (fileNumber == 0)
		{
		log("Empty Queue");
		}
	iter = null;
	}

/**
 * Completed files are removed. Skipped ones go to removeUnread and count toward tallyUnreadable;
 * failed ones go to removeError. A queue that does not support removal throws
 * UnsupportedOperationException, which is ignored and leaves the file.
 */
protected void removeFile( int readStatus ) throws Exception
	{

	try
		{
		switch (readStatus)
			{
			case READ_COMPLETED:
				log("READABLE FILE: " + iter.getCurrent());
				iter.remove();
				break;

			case READ_SKIPPED:
				log("UNREADABLE FILE: " + iter.getCurrent());
				tallyUnreadable++;
				iter.removeUnread();
				break;

			case READ_EXECUTION_ERROR:
				log("TRASH FILE: " + iter.getCurrent());
				iter.removeError();
				break;
			}
		}
	catch (UnsupportedOperationException iterRemoveError)
		{
		}
	}

/**
 * System.out is redirected to the log file, so all later log() output goes there. With appendLog
 * false the file is truncated.
 */
void startLog() throws TaltazaPropertiesException
  {
  try
    {
		logStream = new FileOutputStream(logFile, appendLog);
    System.setOut(new PrintStream(logStream));
    if (acumentrace)
			{
			 StringBuffer header = new StringBuffer(100);
			header.append("#### ");
			header.append(formatter.format(Calendar.getInstance().getTime()));
			header.append(" ####");
			log(header.toString());
			}
    }
  catch (Exception e)
    {
    throw new TaltazaPropertiesException(
      	"Check configuration for 'log' and 'directory' ",e);
    }
  }

static DateFormat formatter = DateFormat.getDateTimeInstance(
      DateFormat.SHORT, 
      DateFormat.LONG);

protected File qmanDir;

protected FileQueue files;

protected FileQueue.Iterator iter;

protected String logProperty;
protected boolean appendLog;
protected boolean appendErrorLog;
protected File logFile;
protected OutputStream logStream;

protected String errLogProperty;
protected File errLogFile;
protected OutputStream errLogStream;

/**
 * System.out is not restored here; it keeps pointing at the closed stream until the next startLog.
 */
void endLog() throws IOException
		{

		if (logStream != null)
			{
			logStream.close();
			logStream = null;
			}
		}

void startErrorLog() throws TaltazaPropertiesException
  {
  try
    {
		errLogStream = new FileOutputStream(errLogFile, appendErrorLog);
    System.setErr(new PrintStream(errLogStream));
    }
  catch (Exception e)
    {
    throw new TaltazaPropertiesException(
      "Check configuration for 'errorlog' and 'directory' ",
        e);
  	}
  }

void endErrLog() throws IOException
	{
	
	if (errLogStream != null)
		{
		errLogStream.close();
		errLogStream = null;
		}
	}

/**
 * Opens logs that cover configuration. In per-file mode it peeks at the first queued file to place
 * the log; with an empty queue no per-file log is opened.
 */
void openTempLog() throws Exception
	{

	if (isSingleLog())
		{
		logFile = new File(qmanDir, format(logProperty));
		startLog();
		}

	if (isSingleErrLog())
		{
		errLogFile = new File(qmanDir, format(errLogProperty));
		startErrorLog();
		}

	if (isMergeErr())
		{
		errLogFile = File.createTempFile("taltaza", ".err", qmanDir);
		startErrorLog();
		logError("**** TALTAZA-TEMP ERRORLOG *****");
		}

	if (isMultipleLog() || isMultipleErrLog())
		{
		// flip over to a multi-log mode only for a good queue iterator
		// ... find location for the first lazy log
		createQueueIterator();
		if (iter.hasNext())
			{
			iter.next();
			openSmallLogs();
			}
		}

	log("**** TALTAZA-TEMP LOG *****");
	}

/**
 * mergeErrorLog prints into System.out, so it must run before endLog closes the standard log.
 */
public void closeTempLog() throws Exception
	{
	if (isMergeErr())
		{
		mergeErrorLog();
		}
	endErrLog();
	endLog();
	}

void openSmallLogs() throws Exception
	{
	if (isMultipleLog())
		{
		logFile = new File(iter.getLogDirectory(), iter
				.createTarget(format(logProperty)));
		startLog();
		log("****TALTAZA STANDARD LOG *****");
		}

	if (isMultipleErrLog())
		{
		errLogFile = new File(iter.getLogDirectory(), iter
				.createTarget(format(errLogProperty)));
		startErrorLog();
		logError("**** TALTAZA ERRORS *****");
		}
	}

private void closeSmallLogs() throws Exception
	{
	if (isMergeErr())
		{
		mergeErrorLog();
		}
	if (isMultipleErrLog())
		{
		endErrLog();
		}

	if (isMultipleLog())
		{
		endLog();
		}
	}

/**
 * Closes the error stream before reading the file back, so all written bytes are copied. Each byte
 * is printed as the char of the same value, so multibyte text is not decoded.
 */
void mergeErrorLog() throws IOException
	{

	// errLogFile==null says there is nothing to copy
	endErrLog();

	if (errLogFile != null)
		{
		InputStream errs = new BufferedInputStream(new FileInputStream(
				errLogFile));
		for (int c = errs.read(); c != -1; c = errs.read())
			{
			System.out.print((char) c);
			}
		errs.close();
		// Nulling the file makes a second call copy nothing.
		errLogFile.delete();
		errLogFile = null;
		}
	}

protected int read(File f) throws InterruptedException, Exception
	{
	int readStatus;
	// A stop file in the current file's log directory stops the pass before this file reaches the
	// subscriber.
	checkStop(iter.getLogDirectory());

	// A false from the subscriber marks the file as skipped rather than failed.
	if (getFileSubscriber().read(f))
		{
		readStatus = READ_COMPLETED;
		}
	else
		{
		readStatus = READ_SKIPPED;
		}
	return readStatus;
	}

/**
 * MULTI-PURPOSE STOP SIGNAL
 */
protected static void checkStop(File dir) throws InterruptedException
	{
	// The stop file is not deleted here, so it keeps stopping later passes and runs until removed.
	File stopFile = new File(dir, "stop");
	if (stopFile.exists())
		{
		throw new InterruptedException("File Found:"
				+ stopFile.getAbsolutePath());
		}
	}

protected String prefix;
protected Properties config;

private FileSubscriber subscriber;

public static class MissingDirectoryException
		extends Exception
	{
				/////////
		// SERIALIZATION
		////////////
	private static final long serialVersionUID = 1L;
	}

protected int delayMilliSeconds = 0;

// DEBUGGING AIDS

/**
 * Change the date used in log filenames. This is useful when testing special
 * cases.
 */
public void setDate( Date date )
	{
	this.date = date;
	}

public String format( String datetimepattern )
	{
	// Only a pattern containing a single quote is treated as a date pattern; any other value is
	// used as a literal name. The date is the one taken at the start of the pass.
	if (datetimepattern.indexOf('\'') == -1)
		{
		return datetimepattern;
		}

	SimpleDateFormat dform = new SimpleDateFormat(
			DefaultFileQueue.reverseQuote(datetimepattern));

	return dform.format(date);
	}

private String subscriberClassName;
}
