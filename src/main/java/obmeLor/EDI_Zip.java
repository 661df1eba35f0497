package obmeLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sqlj.runtime.Oracle;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.Scrollable;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.DefaultContext;
import sqlj.runtime.ref.OraRTResultSet;
import sqlj.runtime.ref.ScrollableResultSetIterImpl;

public class EDI_Zip {
	/**
	 * Zips the files recorded in edi_statistics which were successfully sent within the last two days
	 * or which failed exchange validation. The path of the connect.properties file is the first argument.
	 */
	
	public static void main( String[] args ) {
		try {
			
			FileOutputStream      fos = new FileOutputStream("/input_archive/x12java/EDI_Zip_LOG.txt", true);
			PrintStream ps = new PrintStream(fos);
			System.setErr(ps);

			Date sysDate = new Date();
			System.err.println("\n\n\n***********************************" + sysDate + "******************************************");

			// args[0] is the connect.properties path; a missing argument throws and is reported by
			// the catch below.
			Oracle.connect(EDI_Zip.class, args[0]);
			new EDI_Zip();
			System.err.println("CONNECT.PROPERTIES[" + args[0] + "]");

			verifyZip();
			System.err.println("EDI_Zip HAS FINISHED");

			ps.close();
			fos.close();
			System.exit(0);

		}
		catch( Exception e ) {
			System.err.println( "Exception in Main.\nMake sure you pass which connect.properties, complete path to fileDirectory, and fileExtension i.e. .txt" );
			e.printStackTrace();
			System.exit(1);
		}
	} //END MAIN

	public static class FilesToZip extends ScrollableResultSetIterImpl implements NamedIterator, Scrollable
	{
		private OracleResultSet m_rs;
		/**
		 * Field initializers run after super(resultSet), so findColumn already sees this result
		 * set; columns are looked up once by name.
		 */
		private int hostFileNameIndex = findColumn("host_file_name");
		private int outputFilenameIndex = findColumn("output_filename");
		private int isa06Index = findColumn("ISA06");
		private int statusIndex = findColumn("status");

		public FilesToZip(RTResultSet resultSet)
		throws SQLException
		{
			super(resultSet);
			m_rs = (OracleResultSet)resultSet.getJDBCResultSet();
		}

		public String host_file_name()
		throws SQLException
		{
			return m_rs.getString(hostFileNameIndex);
		}
		
		public String output_filename()
		throws SQLException
		{
			return m_rs.getString(outputFilenameIndex);
		}

		public String ISA06()
		throws SQLException
		{
			return m_rs.getString(isa06Index);
		}
		
		public String status()
		throws SQLException
		{
			return m_rs.getString(statusIndex);
		}
	}

	/* scan edi_statistics to ascertain what files exist at, and should be honored by custom zip method to be archived on SFTP in *.zip format. */
	private static void verifyZip(){

		FilesToZip ftzIter = null;
		FilesToZip ftzIterFailed = null;

		String exchangeFailure = "FILE_FAILED_EXCHANGE_VALIDATION";

		try
		{

		OraclePreparedStatement stmt = null;

	      // Get default instance
	      DefaultContext ctx = DefaultContext.getDefaultContext();
	      // RT check
	      if (ctx == null)
	         RuntimeRefErrors.raise_NULL_CONN_CTX();

	      // get the execution context
	      ExecutionContext.OracleContext execCtx = 
	         ctx.getExecutionContext() == null ?
	            ExecutionContext.raiseNullExecCtx() :
	            ctx.getExecutionContext().getOracleContext();

	      try
	      {
	         // TO_DATE gives midnight, sysdate keeps the time: at 10:00 on day D, sysdate-2 is D-2
	         // 10:00, so only rows dated D-1 and D are selected.
	         stmt = (OraclePreparedStatement)
	                 execCtx.prepareOracleStatement(ctx,
	                                         "0globalX12Java.EDI_Zip",
	                                         "select es.host_file_name, es.output_filename, es.ISA06, es.status from ftp_file_tab fft, edi_statistics es\n" +
	"               where es.output_filename = fft.source_file\n" +
	"               and fft.status = 'Success'\n" +
	"               and TO_DATE(fft.success_date,  'DD-MON-YY') > sysdate-2",
	                                         ResultSet.TYPE_SCROLL_INSENSITIVE,
	                                         ResultSet.CONCUR_READ_ONLY);
	         ftzIter = new FilesToZip(new OraRTResultSet(execCtx.oracleExecuteQuery(), stmt, "0globalX12Java.EDI_Zip", null));
	      }
	      finally
	      {
	         // ensure the result and statement are closed
	         execCtx.oracleCloseQuery();
	      }
			
	      OraclePreparedStatement stmtFailed = null;

		      // Get default instance
		      DefaultContext ctxFailed = DefaultContext.getDefaultContext();
		      // RT check
		      if (ctxFailed == null)
		         RuntimeRefErrors.raise_NULL_CONN_CTX();

		      // get the execution context
		      ExecutionContext.OracleContext execCtxFailed = 
		         ctxFailed.getExecutionContext() == null ?
		            ExecutionContext.raiseNullExecCtx() :
		            ctxFailed.getExecutionContext().getOracleContext();

		      try
		      {
		         stmtFailed = (OraclePreparedStatement)
		                 execCtxFailed.prepareOracleStatement(ctxFailed,
		                                         "1globalX12Java.EDI_Zip",
		                                         "select es.host_file_name, es.output_filename, es.ISA06, es.status from edi_statistics es\n" +
		"                where es.status =  :1",
		                                         ResultSet.TYPE_SCROLL_INSENSITIVE,
		                                         ResultSet.CONCUR_READ_ONLY);
		         // Binds :1, so only rows whose status equals exchangeFailure are returned.
		         stmtFailed.setString(1,exchangeFailure);
		         
		         ftzIterFailed = new FilesToZip(new OraRTResultSet(execCtxFailed.oracleExecuteQuery(), stmtFailed, "1globalX12Java.EDI_Zip", null));
		      }
		      finally
		      {
		         // ensure the result and statement are closed
		         execCtxFailed.oracleCloseQuery();
		      }
		      
		      //FILES SUCCESSFULLY PROCESSED
			System.err.println("SCANNING FILE WHICH WERE SUCCESSFULLY PROCESSED");
			while(ftzIter.next()){
				
				File hostFile = new File(ftzIter.host_file_name());
				File outputFile = new File(ftzIter.output_filename());
				
				// Each file is zipped only if it still exists; -move in zip removes it, so a rerun
				// skips files already archived.
				if(hostFile.exists()){
					zip(ftzIter.host_file_name(), ftzIter.ISA06());
				}
				
				//only files recorded in edi_statistics are archived, no other files in the directory.
				if(outputFile.exists()){
					zip(ftzIter.output_filename(), ftzIter.ISA06());
				}
				
			}
			ftzIter.close();
			
			//FILES FAILED EXCHANGE VALIDATION
			System.err.println("SCANNING FILE WHICH FAILED EXCHANGE VALIDATION");
			// For failed files only host_file_name is zipped.
			while(ftzIterFailed.next()){
				
				File hostFile = new File(ftzIterFailed.host_file_name());
				
				if(hostFile.exists()){
					zip(ftzIterFailed.host_file_name(), ftzIterFailed.ISA06());
				}
				
			}
			ftzIterFailed.close();

		}catch(Exception finishedException){
			finishedException.printStackTrace();
			System.exit(1);
		}

	} //END METHOD

	/**
	 * CALL ACTUAL API TO ZIP FILE(S).
	 * @param fileName file to zip and move into fileName.zip
	 * @param isa06 sender ID which selects the zip password
	 */
	private static void zip(String fileName, String isa06){

		String si="";
		String   zipCommand = "";
		try {

		System.err.println("ISA06[" + isa06 + "]");
		System.err.println("fileName[" + fileName + "]");
		
		//the password depends on the sender ID
		String pwd = "";
		// Exact comparison against the fixed-width 15-character ISA06, trailing spaces included;
		// every other sender gets the second password.
		if(isa06.equals("521985212      ")){
			pwd = "ZIP_PASSWORD_A";
		}else{
			pwd = "ZIP_PASSWORD_B";
		}

		String protectedPwd = "**************************************";
		protectedPwd = protectedPwd.substring(0, pwd.length());

		zipCommand = "pkzip25 -add -move -max -password=" + pwd + " " + fileName + ".zip" + " " + fileName;
		System.err.println("zipCommand[" + "pkzip25 -add -move -max -password=" + protectedPwd + " " + fileName + ".zip" + " " + fileName + "]");
		// The archive is fileName plus ".zip" beside the original, and -move deletes the original
		// after adding it.
		Process zipMe = Runtime.getRuntime().exec( new String[] {"pkzip25", "-add", "-move", "-max", "-password=" + pwd, fileName + ".zip", fileName} );

		BufferedReader stdInput = new BufferedReader(new
				InputStreamReader(zipMe.getInputStream()));

		BufferedReader stdError = new BufferedReader(new
				InputStreamReader(zipMe.getErrorStream()));

		// read the output from the command
		System.err.println("Here is the standard output of the command(host_file_name):\n");
		while ((si = stdInput.readLine()) != null) {
			System.err.println(si);
		}

		// read any errors from the attempted command
		System.err.println("Here is the standard error of the command(host_file_name) (if any):\n");
		while ((si = stdError.readLine()) != null) {
			System.err.println(si);
		}
		stdInput.close();
		stdError.close();
		zipMe.waitFor();

		}catch(Exception zipExcept){

			// Errors are printed and swallowed, so one failing file does not stop the remaining
			// rows.
			zipExcept.printStackTrace();
		}
		 
	} //END METHOD

} //END CLASS
