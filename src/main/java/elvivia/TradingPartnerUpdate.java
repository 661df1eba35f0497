package elvivia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

//***********************************************************************
//   Task Description
//      Find 837 Trading Partner properties files
//      Make sure they exist in the trading partner table
//
//***********************************************************************

public class TradingPartnerUpdate {
	// instance / data fields
	private Properties myProps = new Properties();
	private Connection dbCon; // connection to SQL server

	private String pgm = this.getClass().getSimpleName() + ": ";
	private String errMsg = "";
	private String indent = "\n     ";

	/**
	 * Highest id in Trading_Partner_Tab at start of the run; InsertNew pre-increments it for every
	 * new row, so new ids continue upward from here.
	 */
	private int maxID = -1;

	/**
	 * Report status for the file being processed. It is set by getTPData, IsItNew or InsertNew,
	 * then read when that file's report line is written.
	 */
	private String myStatus = "";

	// used to collect errors while running
	// display them at the end of the run
	private StringBuffer errorList = new StringBuffer("");

	// my directories
	private File logDir = null;
	private File tpPropDir = null;

	// email
	private String emailRecipients = "";
	private String emailSender = "";

	// precompiled SQL Statements
	private PreparedStatement psGetMaxId;
	private PreparedStatement psFindTradingPartner;
	private CallableStatement csConnectionProperties;
	private CallableStatement csInsertTradingPartnerTab;

	private String machineName = "";

	// create logger
	static org.apache.log4j.Logger log = org.apache.log4j.Logger
			.getLogger(TradingPartnerUpdate.class);

	/**
	 * constructor
	 * 
	 */
	TradingPartnerUpdate(String propFilename) {
		// The order matters. Properties give logDir to createLogFile, the statements need dbCon,
		// and maxID must be read before getTPData inserts anything.
		try {
			getProperties(propFilename);
			createLogFile(logDir);
			getDBConnection();
			compileSQLStatements();
			maxID = getMaxID();
			getTPData();
		} catch (Exception e) {
			log.error(errMsg, e);
		} finally {
			// this prints the list of errors and sends an e-mail notification
			// if any errors were collected
			if (errorList.length() > 0) {
				// This runs even when a step above threw, so errors collected before the failure
				// are still mailed. The text points to the log file, which holds the stack traces.
				errorList
						.append("\n\n*** See logfile = "
								+ logDir.getAbsolutePath()
								+ "\\TradingPartnerUpdate.log");
				log.info("errorList=" + errorList.toString());

				// send email
				sendEmail(errorList.toString());
			}

			closeUp();
		}
	}

	private void getProperties(String propFilename) throws Exception {
		try {
			File propFile = new File(propFilename);
			// A missing or non-regular file ends the process with status 1, before any log file or
			// connection exists.
			if (!propFile.exists() || !propFile.isFile()) {
				System.out.println("property file(" + propFilename
						+ ") does not exist" + " ... aborting");
				System.exit(1);
			}
			try (FileInputStream in = new FileInputStream(propFile)) {
				myProps.load(in);
			}

			logDir = new File(myProps.getProperty("logDir"));
			tpPropDir = new File(myProps.getProperty("tpPropDir"));
			// Sender and recipients fall back to these defaults when the keys are absent.
			emailSender = myProps.getProperty("emailSender",
					"edi-notify@corp.example");
			emailRecipients = myProps.getProperty("emailRecipients",
					"ops-team@corp.example");

			// The host name goes into the error mail subject, so a report shows which machine ran.
			machineName = InetAddress.getLocalHost().getHostName();

			System.out.println("logDir = " + logDir.getAbsolutePath());
			System.out.println("tpPropDir = " + tpPropDir.getAbsolutePath());
		} catch (Exception e) {
			// Other failures here are only printed. The constructor still goes on to createLogFile
			// with whatever fields were set.
			e.printStackTrace(System.out);
		}
	}

	private void createLogFile(File logDir) throws Exception {
		try {
			Calendar runDate = Calendar.getInstance();
			// use this for logfiles
			String pattern = "%d{HH:mm:ss:SSS} %p %m%n";
			PatternLayout layout = new PatternLayout(pattern);

			DailyRollingFileAppender appender = null;

			// create .log file
			System.out.println("logfile = " + logDir.getAbsolutePath()
					+ "\\TradingPartnerUpdate.log");
			// Rolls over daily; the closed file gets a suffix of '.' plus year-month-day. The
			// backslash gives a Windows-style path.
			appender = new DailyRollingFileAppender(layout,
					logDir.getAbsolutePath() + "\\TradingPartnerUpdate.log",
					"'.'yyyy-MM-dd");
			log.addAppender(appender);

			// turn on logging to the logfile
			log.setLevel(Level.DEBUG);

			// Every conversion reads the one Calendar argument (1$), giving year-month-day
			// hour:minute:second:millis.
			String runTime = String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS:%1$tL",
					runDate);

			log.info("--------------------------------------------------------------------------------");
			log.info(pgm + "   " + runTime);

			log.info("--------------------------------------------------------------------------------");
		} catch (Exception e) {
			log.error("Error in CreateLogFile()", e);
			throw e;
		}
	}

	private void getDBConnection() throws Exception {
		try {
			log.info("Get Connection to SQL Server where Trading_Parter_Tab is");
			dbCon = MHSSystem.getSQLDBConnection(System.out);
			// A failed logon without an old password gives null rather than an exception.
			if (dbCon == null) {
				throw new SQLException("No connection to the SQL Server database");
			}
			log.info("*** Connections to Edifecs SQL Server database was successful! ***\n");
		} catch (Exception e) {
			logError("Exception getDBConnection", e);
			throw e;
		}
	}

	/**
	 * pre-compile the SQL statements we'll be using
	 * 
	 * @throws SQLException
	 */
	public void compileSQLStatements() throws Exception {
		String sql = "";

		try {
			// get max ID from Trading_Partner_Tab
			sql = "select MAX(id) from Trading_Partner_Tab";
			psGetMaxId = dbCon.prepareStatement(sql);

			// find tradding_partner by ISA06
			sql = "select tp_name from Trading_Partner_Tab where isa06 = ?";
			psFindTradingPartner = dbCon.prepareStatement(sql);

			// get connection properties
			csConnectionProperties = dbCon.prepareCall("{call mlbConnectionProperties}");

			// insert a new trading partner
			csInsertTradingPartnerTab = dbCon
					.prepareCall("{ call insert_Trading_Partner_tab(?,?,?,?,?,?) }");

		} catch (SQLException e) {
			logError("Error in compilePreparedStatements", e);
			throw e;
		}
	}

	private int getMaxID() throws Exception {
		ResultSet getMaxID_rs;

		try {
			getMaxID_rs = psGetMaxId.executeQuery();

			// MAX over an empty table returns one row holding SQL NULL. getInt maps that to 0, so
			// the first inserted id is 1.
			getMaxID_rs.next();
			maxID = getMaxID_rs.getInt(1);
			log.info("maxId = " + maxID);

			return maxID;
		} catch (Exception e) {
			logError("Error in getMaxID", e);
			throw e;
		}
	}

	private void getTPData() {
		String myClient = "", myISA06 = "", myISA06ND = "", myClrHouseID = "", myTPType = "";

		try {
			// step 1: get list of properties files
			log.info("In getTPData");
			FilenameFilter selected = new FileListFilter("*.properties");
			// Accepts names ending in .properties, case-sensitively.
			File[] contents = tpPropDir.listFiles(selected);
			for (File f : contents) {
				// step 2: load the properties
				try (FileInputStream fin = new FileInputStream(f)) {
					// Loads into the same Properties that held the run configuration. It is cleared
					// after each file, so a key missing from one file is not taken from the previous
					// one.
					myProps.load(fin);
				} catch (Exception e) {
					// A file that cannot be read is mailed, and the scan goes on with the next one.
					logError("Error reading Trading Partner file " + f.getName() + ": " + e.getMessage(), e);
					myProps.clear();
					continue;
				}

				myClient = myProps.getProperty("client", "");
				myISA06 = myProps.getProperty("isa6", "");
				// Hyphen-free ISA06, used only in the report; e.g. 12-3456789 becomes 123456789.
				myISA06ND = myISA06.replaceAll("-", "");
				myTPType = myProps.getProperty("tptype", "");
				myClrHouseID = myProps.getProperty("clrhouseid", "");

				// client, isa6 and clrhouseid are all required before the database is consulted;
				// tptype may be empty.
				if (myClient.equals("") || myISA06.equals("") || myClrHouseID.equals("")) {
					myStatus = "Not an 837";
				} else {
					if (IsItNew(myISA06, myClient)) {
						InsertNew(myISA06, myClient, myTPType, myClrHouseID);
					}
				}

				//report results
				log.info("| " + String.format("%-12.12s", myStatus) 
						+ " | " + String.format("%-50.50s", myClient) 
						+ " | " + String.format("%-20.20s", myISA06) 
						+ " | " + String.format("%-20.20s", myISA06ND) 
						+ " | " + String.format("%-20.20s", myTPType) 
						+ " | " + String.format("%-2.2s", myClrHouseID) 
						+ " | " + String.format("%-70.70s", f.getName()) + " |");

				// step 3: clear properties variables
				myProps.clear();
			}
		} catch (Exception e) {
			// Any other exception, e.g. a missing tpPropDir, ends the scan. It is added to
			// errorList, so it is mailed.
			logError("Error getting Trading Partner data from " + tpPropDir + ": " + e.getMessage(), e);
		}
	}

	private boolean IsItNew(String ISA06, String tpName) {
		boolean itsNew = true;
		ResultSet FindTradingPartner_RS;

		try {
			// Matching is on isa6 alone; any row with that value makes the partner existing.
			psFindTradingPartner.setString(1, ISA06);

			FindTradingPartner_RS = psFindTradingPartner.executeQuery();

			while (FindTradingPartner_RS.next()) {
				itsNew = false;
			}
		} catch (Exception e) {
			logError("Error reading Trading Partner table: ", e);
			// A failed lookup counts as existing, so nothing is inserted for that file. The error
			// still reaches the mail.
			itsNew = false;
		}

		myStatus = itsNew ? "New" : "Existing";
		return itsNew;
	}

	// calls insert_Trading_Partner_tab
	public void InsertNew(String ISA06, String TPName, String TPType, String ClrHouseID) {

		// report the New ISA06, Trading Partner name and Clearing House ID
		log.info("New One: " + ISA06 + " " + TPName + " " + ClrHouseID);

		// try add to the edifecs trading partner database
		try {
			// get connection properties
			ResultSet connectionProperties_RS = csConnectionProperties.executeQuery();

			// Exactly seven rows are read and logged. If fewer come back, getString throws and the
			// partner is reported as Failed without an insert.
			for (int i = 0; i < 7; i++) {
				connectionProperties_RS.next();
				log.info(connectionProperties_RS.getString(1) + " "
						+ connectionProperties_RS.getString(2));
			}

			// increase max id
			csInsertTradingPartnerTab.setInt(1, ++maxID);
			csInsertTradingPartnerTab.setString(2, ISA06);
			// Names longer than 50 characters are cut to their first 50.
			String outTPName = TPName.length() > 50 ? TPName.substring(0, 50) : TPName;
			csInsertTradingPartnerTab.setString(3, outTPName);

			// parameter 4 is passed as null
			csInsertTradingPartnerTab.setNull(4, java.sql.Types.INTEGER);

			csInsertTradingPartnerTab.setString(5, TPType);
			csInsertTradingPartnerTab.setString(6, ClrHouseID);

			csInsertTradingPartnerTab.executeUpdate();

			myStatus = "Added";
		} catch (Exception e) {
			myStatus = "Failed";

			// Putting the details in errorList makes a failed insert trigger the error mail.
			logError("Exception found in InsertData()" + indent + "ISA06=" + ISA06
					+ "  TPName=" + TPName + "  TPType=" + TPType + "  ClrHouseID=" + ClrHouseID
					+ indent + e.getMessage(), e);
		}

	}

	public void sendEmail(String message) {
		// The SMTP host is written into the JVM-wide system properties. Session.getDefaultInstance
		// returns the shared default session built from them.
		try {
			// Get system properties
			Properties props = System.getProperties();

			// Setup mail server
			props.put("mail.smtp.host", "relay.corp.example");

			// Get session
			Session session = Session.getDefaultInstance(props, null);

			// create preformatted mail message
			MimeMessage emsg = new MimeMessage(session);

			log.info("message=" + message);
			emsg.setContent(message, "text/plain");

			emsg.setSubject("[" + machineName + "] Error in TradingPartnerUpdate Procedure");

			// set from address
			emsg.addFrom(InternetAddress.parse(emailSender, true));

			// send to address
			emsg.addRecipients(Message.RecipientType.TO,
					InternetAddress.parse(emailRecipients, true));

			// send message
			Transport.send(emsg);

			log.info(pgm + "*** Stats Mail was sent successfully. ***");
		} catch (Exception e) {
			// Mail failures are only logged; the constructor still goes on to closeUp.
			log.error(pgm + "Error in sendEmail", e);
		}
	}

	private void closeUp() {
		log.info("*** Closing statements and connections ***");
		// No connection is there when a step before it failed.
		if (dbCon == null) {
			return;
		}
		try {
			// Closing the connection also releases the statements prepared from it.
			dbCon.close();
			log.info("*** Closed connection to SQL server ***");
		} catch (SQLException sqle) {
			log.error("SQLException closing statements and connections " + sqle.getMessage(), sqle);
		}
	}

	/*
	 * === class FileListFilter
	 */

	public class FileListFilter implements FilenameFilter {
		private String myFilter;

		public FileListFilter(String myFilter) {
			this.myFilter = myFilter;
		}

		@Override
		public boolean accept(File directory, String filename) {
			// Patterns: *.* accepts all, *x* means contains x, x* means starts with x, *x means
			// ends with x. These checks are case-sensitive. Any other pattern must equal the name,
			// ignoring case.
			boolean fileOK = true;

			if (myFilter.equals("*.*"))
				return true;

			// Tested before the single-ended forms, since *x* also starts and ends with *.
			if (myFilter.startsWith("*") && myFilter.endsWith("*")) {
				String part = myFilter.substring(1, myFilter.length() - 1);
				fileOK &= (filename.indexOf(part)) >= 0;
				return fileOK;
			}

			if (myFilter.endsWith("*")) {
				String prefix = myFilter.substring(0, myFilter.length() - 1);
				fileOK &= (filename.startsWith(prefix));
				return fileOK;
			}

			if (myFilter.startsWith("*")) {
				String suffix = myFilter.substring(1, myFilter.length());
				fileOK &= (filename.endsWith(suffix));
				return fileOK;
			}

			fileOK = filename.equalsIgnoreCase(myFilter);

			return fileOK;
		}
	};

	private void logError(String message, Exception e) {
		log.error("in logError" + message, e);
		log.info("errorList length = " + errorList.length());
		// Entries are separated by newlines with none before the first, so the mail opens with the
		// first error.
		String prefix = (errorList.length() > 0) ? "\n" : "";
		errorList.append(prefix + message);
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		// check to see if property file supplied
		if (args.length != 1) {
			// A wrong argument count prints usage and returns normally, without an error exit
			// status.
			System.out.println("Usage: java elvivia.TradingPartnerUpdate propFile");
			System.out
					.println("Example: java elvivia.TradingPartnerUpdate D:\\EDI\\Properties\\TradingPartnerUpdate.properties");
			return;
		}

		// create ourself and pass property file name
		new TradingPartnerUpdate(args[0]);
	}
}
