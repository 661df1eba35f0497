package obmeLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import elvivia.Email;
import elvivia.MHSSystem;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * For each row returned by findFiles2FTP, this checks ETL readiness for 837 sources, validates the
 * file, sends it over FTP, emails the outcome and writes the final status back to ftp_file_tab.
 * Per-file state is kept in instance fields and reset at the start of each row.
 */
public class EdifecsFtpCheck {

 private Connection dbCon = null;
 private Calendar today = Calendar.getInstance();
 private Calendar myLastRunDate = Calendar.getInstance();
 private String ftpOutcome = "";
 private String ftpConStatus = "";
 private String newStatus = "";
 private Timestamp newSuccessDate = null;
 private String mySuccessEmail = "";
 private String myFailureEmail = "";
 private boolean bNotifySuccess = false;
 private boolean bNotifyFailure = false;
 private SendMail sm = new SendMail();
 private NotificationList SuccessEmailList = new NotificationList();
 private NotificationList FailureEmailList = new NotificationList();
 private String mySubject = "";
 private String myMsg = "";
 private String myDestination = "";
 private final int NEW_DAY_COUNTER = 1;
 private int myCounter = NEW_DAY_COUNTER;
 private int myRetryCount = 0;
 private Throwable myThrowable = null;
 private String myServer = "";
 private String myRenameTo = "";
 private String myParameters= "";
 private String myUsername = "";
 private String myPassword = "";
 private int fft_id = 0;
 private int myFFCT_ID = 0;
 private String myTransaction = "";
 private String mySourceFile = "";
 private File fSource;
 private String dest = "";
 private String rename = "";
 private String params = "";
 EdiFtpEs ftp = new EdiFtpEs();
 private String pgm = this.getClass().getSimpleName() + ": ";

 private CallableStatement findFiles2FTP_cstmt = null;
 private CallableStatement update_fft_status_cstmt = null;
 private CallableStatement checkETLstatus_cstmt = null;
 private CallableStatement getFTPFileInfo_cstmt = null;
 private CallableStatement updateFFCTNewDayCounter_cstmt = null;
 private CallableStatement dupFTPOutfileChk_cstmt = null;

 private ResultSet files2ftpRS = null;
 private ResultSet ETLstatus_RS = null;
 private NumsThenAlphas nta = new NumsThenAlphas();

 private String machineName = "";

 static Logger log = Logger.getLogger(EdifecsFtpCheck.class);


 public static void main(String[] args)
 {

  EdifecsFtpCheck fc = new EdifecsFtpCheck();

  // The single argument is the log directory. The log file name is joined with a backslash.
  if ( args.length == 0 || args[0].equals( "" ))
  {
   System.err.println("Usage EdifecsFtpCheck(log_dir)");
   System.exit( 99 );
  }

  try
  {
   fc.initLogging(args[0]);

   fc.getSQLServerConnection();
   fc.compilePreparedStatements();
   fc.check4Files2Ftp();

   fc.close();
  }
  catch (Throwable t)
  {
   System.out.println("************** ABORTING **************");
   // Before the first row neither list is chosen, so the abort goes to the sysops.
   if (!fc.bNotifySuccess && !fc.bNotifyFailure)
   {
    Email.email("Edifecs FTP Check aborting", t.getMessage());
   }
   else
   {
    fc.sendEmail("Edifecs FTP Check aborting", t.getMessage());
   }
  }

 }


 public void initLogging( String logDir ) throws Exception
 {

  Calendar runDate = Calendar.getInstance();

  String pattern = "%d{HH:mm:ss:SSS} %p %m%n";
  PatternLayout layout = new PatternLayout(pattern);

  DailyRollingFileAppender appender = null;

  // Rolls over daily; old logs get a ".yyyy-MM-dd" suffix.
  appender = new DailyRollingFileAppender(layout, logDir + "\\FtpCheckLog.txt", "'.'yyyy-MM-dd");

  log.addAppender(appender);
  log.setLevel(Level.DEBUG);

  String runTime =
      String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS:%1$tL", runDate);

  try
  {
   machineName = InetAddress.getLocalHost().getHostName();
  }
  catch (Exception e)
  {
   log.error("Unable to get machine name - aborting", e);
   // Rethrown so main aborts before any database work.
   throw e;
  }

  log.info("--------------------------------------------------------------------------------");
  log.info(pgm + " " + machineName + " " + runTime);
  log.info("--------------------------------------------------------------------------------");

  SuccessEmailList.setLogger(log);
   FailureEmailList.setLogger(log);
 }


 public void getSQLServerConnection() throws Exception
 {
  try
  {
   dbCon = MHSSystem.getSQLDBConnection(System.out);
   log.info("Got SQL Server database connection! ");
  }
  catch (Exception e)
  {
   log.error("Unable to get SQL Server Connection; Aborting\n" +
             e.getMessage(), e );
   throw e;
  }
 }

 public void compilePreparedStatements() throws Throwable
 {
  try
  {
   findFiles2FTP_cstmt = dbCon.prepareCall("{call findFiles2FTP}");

   getFTPFileInfo_cstmt =
    dbCon.prepareCall("{call get_FTP_File_Info (?)}");

   update_fft_status_cstmt =
    dbCon.prepareCall("{call update_ftp_file_tab_status (? ,? ,? ,? ,?) }");

   updateFFCTNewDayCounter_cstmt =
    dbCon.prepareCall("{call dbo.update_ftp_config_tab_newday_counter(? ,? ,?) }");

   checkETLstatus_cstmt = 
    dbCon.prepareCall("{call checkETLstatus(?) }");

   dupFTPOutfileChk_cstmt = 
    dbCon.prepareCall("{ call dupFTPOutfileChk( ?, ? ) }");

   // Registered once here. Each dupFTPOutfileChk call sets only parameter 1 before executing.
   dupFTPOutfileChk_cstmt.registerOutParameter(2, Types.INTEGER);
   }
  catch (Throwable e)
  {
   log.error("Error compiling Prepared Statements; Aborting\n" +
             e.getMessage(), e );
   throw e;
  }
 }


 //
 // check4Files2Ftp: get the rows to send from ftp_file_tab ({call findFiles2FTP})
 // and FTP each file to the other side; the remaining settings are found in the
 // ftp_file_config_tab
 //

 public void check4Files2Ftp() throws Throwable
 {
  try
  {
   
    files2ftpRS = findFiles2FTP_cstmt.executeQuery();

    // If no results, just log it
    if (!files2ftpRS.next())
    {
      log.info("No files found to FTP");
      return;
    }
   
    do
    {

     // Start out with this being default for all files.  Will be
     // changed to something else if later on we find this
     // file to be otherwise.
     bNotifySuccess = false;
     bNotifyFailure = true;

     newSuccessDate = null;
     newStatus = null;
     myThrowable = null;
     ftpOutcome = "";
     mySubject = "";
     myMsg = "";

     try
     {
      getFTPInfo();  // grab needed parms to FTP file
      if ( checkETLstatus(fft_id) )
      {
       // One retry is used only when the ETL check passes. A file whose ETL is not finished yet
       // goes to "Retry" below without losing a retry, unless its count was already 0.
       myRetryCount--; // decrement retry count
       CapsFileValidator cfv = new CapsFileValidator();
       if (cfv.validate(mySourceFile))
       {

        // Update ftp_file_tab row with the "Sending" status before the transfer
        update_fft_status(fft_id, myRetryCount, "Sending", null, null);
              
                  // update config table with new counter info:
        UpdateFFCT( myFFCT_ID );
       
        if (getFTPServerConnection())
        {
         try
         {
          ftpIt();
         }
         catch (Exception e)
         {
          throw e;
         }
         finally
         {
          ftp.ftpClose();
          log.info(pgm + "ftp connection closed");
         }
        }
       }
       else
       {
        myMsg = mySourceFile + " has improper format.  See log for details.";
        // Zeroing the retry count is what makes the finally block record "Failed". newStatus is
        // recomputed there regardless.
        myRetryCount = 0;
        newStatus = "Failed";
       }
      }
     }
     catch (EdifecsFTPCheckException eftpce)
     {
      // These exceptions are thrown only after myMsg has been set, so the message is kept as is.
      // Every other Throwable gets the generic text plus user/database details.
      myThrowable = eftpce;
     }
     catch (Throwable t)
     {
      myThrowable = t;
      EdiFtpMQ.instance().previewAll();
      myMsg = "FTP ERROR occurred on above file \n" +
          "EXCEPTION =   " + myThrowable.getMessage() + " " + getUDB();
     }
     finally
     {

      // Figure out what status's needed, build either a success or failure
      // message and get ready to update FTP file tab with correct status
      if (ftpOutcome.equals("FTP COMMAND SUCCESS"))
       {
        newStatus = "Success";

       }
       else
       {
        mySubject =
         "[" + machineName + "] FTP ERROR: " + mySourceFile + "(" + fft_id + ")" +
         " was NOT sent";

       // On failure the end-file column is written as null.
       rename = null; // don't need to know the rename_to name

       // Zero or below means no retries remain. Several paths set the count to 0 to force
       // "Failed".
       if ( myRetryCount <= 0 )
       {
        myMsg+="\nNo further attempts will be made to ftp this file";
        newStatus = "Failed";
       }
       else
       {
        myMsg+="\nWill try again later; " + " retry_count=" + myRetryCount;
        newStatus = "Retry";
       }
      }

      // Log and send email based on status ,if needed
      if ( myThrowable == null )
       {
        log.info(mySubject + "\n" + myMsg);
       }
       else
       {
        log.error(mySubject + "\n" + myMsg, myThrowable);
       }

      // Retry outcomes are only logged. Email goes out only for the final states. Recipients
      // follow bNotifySuccess/bNotifyFailure: by default only the failure list, on success only
      // the success list, and for "Existing File Found" both lists.
      if(newStatus.equals("Success") || newStatus.equals("Failed"))
      {
         sendEmail(mySubject, myMsg);
      }
         
      // always update the status
      try
      {
       update_fft_status(fft_id, myRetryCount, newStatus, rename, newSuccessDate);
      }
      catch (Exception e)
      {
        mySubject = "FTP Error: Exception in update_fft_status";
        myMsg = "Exception occurred when trying to update ftp_file_tab (" + fft_id +
                ") with new status: " + newStatus;
        log.error(myMsg, e);
        sendEmail(mySubject, myMsg);
      }
     }
    } while (files2ftpRS.next());
   
  }
  catch (Throwable t)
  {
    log.error("Error in check4Files2Ftp", t);
    throw t;
  }

 }


 /**
  * Returns true when the file may be sent now, and false when it should wait. It throws
  * EdifecsFTPCheckException, after zeroing myRetryCount, when the file must never be sent.
  */
 public boolean checkETLstatus(int ftpfileid) throws Throwable
 {
  log.info(pgm + "In check ETL STATUS: " +ftpfileid);
  boolean ETL_success = false;
  int ETLStatus = 0;
  String ETLCaption = "";
  int status_counter = 0;

  try
  {

   // 837 files in these directories are only ftp'd once their ETL
   // status is ETL Finished; all other files skip the check
   if ( !mySourceFile.startsWith("D:\\ediin\\837P\\HOST\\") &&
               !mySourceFile.startsWith("D:\\ediin\\837I\\HOST\\") &&
               !mySourceFile.startsWith("D:\\ediin\\837P\\ACS\\") &&
               !mySourceFile.startsWith("D:\\ediin\\837I\\ACS\\"))
   {
    log.info(pgm + mySourceFile + "is NOT an 837, omit ETL status check");
    return true;
   }

   checkETLstatus_cstmt.setInt(1,ftpfileid);

   ETLstatus_RS = checkETLstatus_cstmt.executeQuery();

   while (ETLstatus_RS.next())
   {
    ETLCaption = ETLstatus_RS.getString(1);
    ETLStatus = ETLstatus_RS.getInt(2);
    log.info("ETL status  = " + ETLCaption + "(" + ETLStatus + ")");
    status_counter++;
   }

   // check to make sure status_counter == 1; if not, problems !!!
   if (status_counter != 1)
   {
     myMsg = "*** ERROR [" +status_counter+ "] statuses found in claim_blob_stats_tab \n" +
                    "for the above file";

    if (status_counter > 1)
     {
      myRetryCount = 0; // zero out retry count to prevent further attempts

      EdifecsFTPCheckException eftpce =
       new EdifecsFTPCheckException(myMsg);

      throw eftpce;
     }
    else
     {
      return ETL_success;  // no status yet; not ftp'd this time
     }
   }
   else
   {
    // will have only one ETL status....
    log.info("ETL current status = " + ETLCaption);
    if( ETLCaption.equals("ETL Finished") )
    {
     ETL_success = true;
    }
    else
    {
     if(ETLCaption.equals("ETL Failed") || ETLCaption.equals("Verification Failed")
      || ETLCaption.equals("De-Normalization Failed"))
      {
           myRetryCount = 0; // zero out retry count to prevent further attempts
           myMsg = "Above file was NOT ftp'd because " + ETLCaption;

           EdifecsFTPCheckException eftpce =
            new EdifecsFTPCheckException(myMsg);

           throw eftpce;
      }
      else
      {
        // Any other caption (still in progress) returns false with the retry count unchanged.
        myMsg = "Above file was NOT ftp'd because current ETL Status is: " + ETLCaption;
      }
    }
   }  // end of else

  }
  catch (Exception e)
  {
   throw e;
  }

  return ETL_success;

 }  // end of checkETLstatus()



 /**
  * Never throws. A status other than "Connection Success" and any exception both end in the catch
  * below, which emails the connection error and returns false. The row then still passes through
  * the status logic in check4Files2Ftp.
  */
 public boolean getFTPServerConnection()
 {
  ftpConStatus = "";

  try
  {
   log.info("Connecting to Server: " + myServer + "   User: " + myUsername);

   ftpConStatus = ftp.ftpConnect(myServer, myUsername, myPassword);
   log.info("FTP Server Connection: " + ftpConStatus);
   if (!ftpConStatus.equals("Connection Success"))
   {

    mySubject="[" + machineName + "] FTP Server Connection Failure: " + myServer;
    myMsg = "\nftpConStatus: " + ftpConStatus;
    EdifecsFTPCheckException eftpce =
     new EdifecsFTPCheckException(mySubject + myMsg);

    throw eftpce;
   }
  }
  catch (Exception e)
  {
   mySubject = "[" + machineName + "] FTP server connection exception: " + myServer +
               " (FTP_FILE_ID=" + fft_id + ")";
   myMsg = e.getMessage() + getUDB();

   log.info(mySubject);
   log.info(myMsg);

   sendEmail(mySubject, myMsg);

   return false;
  }

  return true;

 }

 public void ftpIt() throws Exception
 {
  try
  {

   // Only the destination and rename names get the general codes. The parameters string is
   // expanded only for %L.
   dest = dynamicFormat(myDestination);
   rename = dynamicFormat(myRenameTo);

   // Check for duplicate file in FTP_FILE_TAB
   dupFTPOutfileChk(rename);

   params = dynamicFormat(myParameters, mySourceFile);

   ftpOutcome = ftp.runFtp(mySourceFile, dest, params, rename);

   log.info("*** FTP Results: " + mySourceFile + ": " +
            rename + " : " + ftpOutcome);

           // ftpOutcome should be "FTP COMMAND SUCCESS" at this point
           // if it isn't, send out an email with the particulars
   if (!ftpOutcome.equals("FTP COMMAND SUCCESS"))
   {
    mySubject =
     "[" + machineName + "] Error: FTP of " + mySourceFile + " FAILED!";

    // An existing remote file is reported to the success list as well as the failure list.
    if (ftpOutcome.equals("Existing File Found"))
    {
           bNotifySuccess = true;  // also notify the success list
           myMsg = "Not able to FTP file, because an existing file, " +
              rename + ", already exists.";
     EdifecsFTPCheckException eftpce =
         new EdifecsFTPCheckException(myMsg);

     throw eftpce;
    }

    myMsg = "***** FTP Results: " + mySourceFile + ": " +
        ftpOutcome + "******";

    EdifecsFTPCheckException eftpce =
     new EdifecsFTPCheckException(myMsg);

    throw eftpce;
   }
   else
   {
    // file was successfully FTP'd, all ready to report to the world
    mySubject = "[" + machineName + "] " +
                myTransaction + " was successfully FTP'd to " + myServer;

    myMsg = ftpOutcome + "\n\n" + mySourceFile + " was successfully ftp'd" +
            " to " + myServer + " as " + rename + ".";

    // Written to ftp_file_tab only with the "Success" status.
    newSuccessDate=new Timestamp(Calendar.getInstance().getTimeInMillis()); // use current timestamp
    bNotifySuccess = true;  // now will email success to operations
    bNotifyFailure = false;

   }
  }
  catch (Exception e)
  {
   throw e;
  }
 }

 public void update_fft_status(int myFFTID, int myRetryCount, String myStatus,
                               String myEndfile, Timestamp mySuccessDate) throws Throwable
 {
   try
   {
     update_fft_status_cstmt.setInt(1, myFFTID);
     update_fft_status_cstmt.setInt(2, myRetryCount);
     update_fft_status_cstmt.setString(3, myStatus);
     update_fft_status_cstmt.setString(4, myEndfile);
     update_fft_status_cstmt.setTimestamp(5, mySuccessDate);

     update_fft_status_cstmt.executeUpdate();

   }
   catch (Throwable t)
   {
     log.debug("Error in update_fft_status");
     throw t;
   }
 }

 public void UpdateFFCT(int ffct_id) throws Throwable
 {

  try
  {
   today = Calendar.getInstance();
   String todaysJulian = String.format("%1$ty%1$tj", today);
   String lastRunJulian = String.format("%1$ty%1$tj", myLastRunDate);

   log.info("LastRunJulian=" + lastRunJulian);
   log.info("TodayJulian  =" + todaysJulian);

   // The julian strings are two-digit year plus day of year. A run on the same calendar day as
   // CDATE increments COUNTER, so 4 becomes 5 and %S renders "05". On any other day it restarts at
   // NEW_DAY_COUNTER (1).
   myCounter = todaysJulian.equals(lastRunJulian) ? (myCounter + 1) : NEW_DAY_COUNTER;

   updateFFCTNewDayCounter_cstmt.setInt(1, ffct_id);
   updateFFCTNewDayCounter_cstmt.setInt(2, myCounter);
   updateFFCTNewDayCounter_cstmt.setTimestamp(3, new Timestamp(today.getTimeInMillis()) );

   updateFFCTNewDayCounter_cstmt.executeUpdate();
  }
  catch (Throwable t)
  {
   log.debug("Error in UpdateFFCT");
   throw t;
  }
 }


 /**
  * @param subject Subject for email
  * @param msg Message for email
  */
 private void sendEmail(String subject, String msg )
 {
  try
  {
   if (bNotifySuccess)
   {
    log.debug("Success Email sent to: " + mySuccessEmail);
    sm.postMail(subject, msg, SuccessEmailList.getNotificationList(),
     "success-notify@mailer.example");
   }
   if (bNotifyFailure)
   {
    log.debug("Failure Email sent to: " + myFailureEmail);
    sm.postMail(subject, msg, FailureEmailList.getNotificationList(),
           "failure-notify@mailer.example");
   }

  }
  catch (Exception e)
  {
   log.error("Error Sending Notification", e);
  }
 }


 /**
  * Reads the current row of files2ftpRS, so it must be called after next() has returned true. It
  * then loads the matching config row. When no config row exists, the config settings are
  * cleared.
  */
 public void getFTPInfo() throws Throwable
 {
  // on way in, need the source_file, ftp_file_id, interface_name & retry count from
  // files2ftpRS

  try
  {
    fft_id = files2ftpRS.getInt("ftp_file_id");
    mySourceFile =  files2ftpRS.getString("source_file");
    myTransaction =  files2ftpRS.getString("interface_name");
    myRetryCount = files2ftpRS.getInt("RETRY_COUNT");

    log.info( "found file to ftp: " + mySourceFile + " (FTP_File_ID: " + fft_id + ")");
    fSource = new File(mySourceFile);

    getFTPFileInfo_cstmt.setInt(1,fft_id);
    ResultSet getFTPFileInfo_RS = getFTPFileInfo_cstmt.executeQuery();


    if (getFTPFileInfo_RS.next())
    {
     myDestination = getFTPFileInfo_RS.getString("DESTINATION");
     myRenameTo = getFTPFileInfo_RS.getString("RENAME_TO");
     myParameters = getFTPFileInfo_RS.getString("PARAMETERS");
     myLastRunDate.setTime(getFTPFileInfo_RS.getDate("CDATE"));
     myCounter = getFTPFileInfo_RS.getInt("COUNTER");
     myServer = getFTPFileInfo_RS.getString("SERVER");
     myUsername = getFTPFileInfo_RS.getString("USERNAME");
     myPassword = getFTPFileInfo_RS.getString("PASSWD");
     myFFCT_ID = getFTPFileInfo_RS.getInt("FTP_FILE_CONFIG_ID");

     mySuccessEmail = getFTPFileInfo_RS.getString("success_email");
     SuccessEmailList.setNotificationList(mySuccessEmail);

     myFailureEmail = getFTPFileInfo_RS.getString("failure_email");
     FailureEmailList.setNotificationList(myFailureEmail);

    }
    else
    {
     // No config data found: the previous file's server, login, names, counter and lists
     // are cleared, so this file is not sent with them (a null server fails to connect)
     log.info("getFileInfo: *** No info found for file to be FTP'd ");
     myDestination = myRenameTo = myParameters = myServer = myUsername = myPassword = null;
     myFFCT_ID = 0;
     SuccessEmailList.setNotificationList(mySuccessEmail = "");
     FailureEmailList.setNotificationList(myFailureEmail = "");
    }

  }
  catch (Throwable t)
  {
   log.error("Error in GetFileInfo: " + t);
   throw t;
  }

 } //End getFTPInfo method


 /**
  * Codes are case-sensitive: %M is month but %m is minutes, and %S is the counter but %s is
  * seconds. Each pass replaces the first occurrence of each code, except %P, which replaces all at
  * once. Repeated codes are handled by later passes until no '%' is left or a pass changes
  * nothing, so a '%' that starts no code here stays as it is. %J is zero-padded to three digits,
  * so day 45 gives "045".
  */
 public String dynamicFormat(String parameter) throws Exception
 {

  // examine destination and rename strings for special parms:
  // %P = Parent Directory of current Source File
  // %F = current File Name
  // %J = Julian Date (3 digits)
  // %Y = Year (2 digits)
  // %S = Simple Counter
  // %Z = Simple Counter alpha/numeric (down to 1 character from original 2 digit (numbers))
  // %L = Number of lines in current file (handled by dynamicFormat(parameter, theFile))


  String lastPass = null;
  while (parameter.indexOf("%") != -1 && !parameter.equals(lastPass))
  {
   lastPass = parameter;
   if ( parameter.indexOf("%P") != -1 )
   {
    // Uses the name of the source file's immediate parent directory only, not the full path.
    parameter=parameter.replaceAll("%P", fSource.getParentFile().getName());
   }

   if ( parameter.indexOf("%F") != -1 )
   {
    StringBuffer paramF = new StringBuffer(parameter);
    int indexF = parameter.indexOf("%F");
    parameter = new String(paramF.replace(indexF, indexF + 2, fSource.getName()));
   }

   if ( parameter.indexOf("%J") != -1 )
   {
    if( today != null )
    {
     StringBuffer paramJ = new StringBuffer(parameter);
     int indexJ = parameter.indexOf("%J");
     parameter =
         new String(paramJ.replace(indexJ, indexJ + 2,
                                  String.format("%1$tj", today)));
    }
   }

   if ( parameter.indexOf("%Y") != -1 )
   {
    if( today != null )
    {
     StringBuffer paramY = new StringBuffer(parameter);
     int indexY = parameter.indexOf("%Y");
     parameter =
         new String(paramY.replace(indexY, indexY + 2,
                                  String.format("%1$ty", today)));
    }
   }
   if ( parameter.indexOf("%S") != -1 )
   {
    if( myCounter > 0 )
    {
     StringBuffer paramS = new StringBuffer(parameter);
     int indexS = parameter.indexOf("%S");
     parameter =
         new String(paramS.replace(indexS, indexS + 2,
                                  String.format("%1$02d", myCounter)));
    }
   }
   // Update for %Z.
   if ( parameter.indexOf("%Z") != -1 )
   {
    if( myCounter > 0 )
    {
     StringBuffer paramS = new StringBuffer(parameter);
     int indexS = parameter.indexOf("%Z");
     parameter =
         new String(paramS.replace(indexS, indexS + 2,
                                  nta.getSequence(myCounter)));
    }
   }
   // Update for %C.  Century (first two digits of the year).
   if ( parameter.indexOf("%C") != -1 )
   {
    StringBuffer paramC = new StringBuffer(parameter);
    int indexC = parameter.indexOf("%C");
    parameter =
        new String(paramC.replace(indexC, indexC + 2,
                                 String.format("%1$tC", today)));
   }
   // Update for %M.  Month (2 digits).
   if ( parameter.indexOf("%M") != -1 )
   {
    StringBuffer paramM = new StringBuffer(parameter);
    int indexM = parameter.indexOf("%M");
    parameter =
        new String(paramM.replace(indexM, indexM + 2,
                                 String.format("%1$tm", today)));
   }
   // Update for %D.  Day of month (2 digits).
   if ( parameter.indexOf("%D") != -1 )
   {
    StringBuffer paramD = new StringBuffer(parameter);
    int indexD = parameter.indexOf("%D");
    parameter =
        new String(paramD.replace(indexD, indexD + 2,
                                 String.format("%1$td", today)));
   }
   // Update for %H.  Hour in 24 hour format
   if ( parameter.indexOf("%H") != -1 )
   {
    StringBuffer paramH = new StringBuffer(parameter);
    int indexH = parameter.indexOf("%H");
    parameter =
        new String(paramH.replace(indexH, indexH + 2,
                                 String.format("%1$tH", today)));
   }
   // Update for %m.  Minutes.
   if ( parameter.indexOf("%m") != -1 )
   {
    StringBuffer paramm = new StringBuffer(parameter);
    int indexm = parameter.indexOf("%m");
    parameter =
        new String(paramm.replace(indexm, indexm + 2,
                                 String.format("%1$tM", today)));
   }
   // Update for %s.  Seconds.
   if ( parameter.indexOf("%s") != -1 )
   {
    StringBuffer params = new StringBuffer(parameter);
    int indexs = parameter.indexOf("%s");
    parameter =
        new String(params.replace(indexs, indexs + 2,
                                 String.format("%1$tS", today)));
   }

  }
  return parameter;

 }   //dynamicFormat(String parameter)


//	Dynamic Format - 2nd check for %L only.
 public String dynamicFormat(String parameter, String theFile) throws Exception
 {

  if( parameter != null ) {
   if ( parameter.indexOf("%L") != -1 )
   {
    StringBuffer paramL = new StringBuffer(parameter);
    int indexL = parameter.indexOf("%L");
    BufferedReader bf = new BufferedReader(new FileReader(theFile));
    int lineCount = 0;
    try
    {
     while (bf.readLine() != null)
     {
      lineCount++;
     }
    }
    finally
    {
     bf.close();
    }

    StringBuffer tmpParameter = paramL.replace(indexL, indexL + 2, new Integer(lineCount).toString());

    return parameter = new String(tmpParameter);
   }
  }
  return parameter;
 }


 public void dupFTPOutfileChk(String newfilename) throws Exception
 {

  // Check for duplicate output file for FTP.
  // Check for file has been FTP'd before.
  // Skip the file, and move on to the next file to FTP, if there is a match/dup.

   dupFTPOutfileChk_cstmt.setString(1, newfilename);
   dupFTPOutfileChk_cstmt.execute();

   // Any nonzero count means the rename name is already recorded.
   if ( dupFTPOutfileChk_cstmt.getInt(2) != 0 )
   {
     myMsg =
        "Found duplicate filename in FTP_FILE_TAB for " + newfilename + "; File Skipped ******";

     EdifecsFTPCheckException eftpce =
         new EdifecsFTPCheckException(myMsg);

     throw eftpce;
   }

 }

 /**
  * Returns "" when either query fails or the server/database query returns no row. It is appended
  * to error emails.
  */
 public String getUDB()
 {
  String userName = "";
  String dbName = "";
  String udb = "";

  try
  {
   PreparedStatement pstmt = dbCon.prepareStatement("Select user");
   ResultSet rs = pstmt.executeQuery();
   if ( rs.next() )
   {
    userName = rs.getString(1);
   }
   pstmt.close();

   pstmt = dbCon.prepareStatement("select @@servername, db_name()");
   rs = pstmt.executeQuery();

   if ( rs.next() )
   {
    dbName = rs.getString(1) + " " + rs.getString(2);
    udb = "\nUSER = " + userName + "\nDATABASE INSTANCE = " + dbName;
   }
   pstmt.close();
  }
  catch (Exception e)
  {
   log.error("ERROR IN getUDB = " + e );
  }

  return udb;
 }

 /**
  * Thrown for expected, per-file failures whose explanation is already in myMsg. check4Files2Ftp
  * catches it separately so that text is preserved.
  */
 public class EdifecsFTPCheckException extends Exception {

 private static final long serialVersionUID = 1L;

 public EdifecsFTPCheckException()
 {
 }

 public EdifecsFTPCheckException(String message)
 {
  super(message);
 }

 public EdifecsFTPCheckException(String message, Throwable cause)
 {
  super(message, cause);
 }

 public EdifecsFTPCheckException(Throwable cause)
 {
  super(cause);
 }

}

 /**
  * Closes only the database connection. The FTP connection is closed per file in check4Files2Ftp.
  */
 public void close() throws Exception
 {

  try
  {
   dbCon.close();
   log.info("Database Connection Closed");
  }
  catch (Exception e)
  {
   log.error("Error in db close", e);
   throw e;
  }

 }
}
