/*
 * Moves host acknowledgement files out of a fixed list of directories and records their result in
 * the database. For each regular file, the first line is taken as a header, which must start with
 * "H" and be exactly 416 characters long. A two-character code from the header is stored as the
 * acknowledgement on the newest FTP_FILE_TAB row whose name matches the file-name prefix. If that
 * code equals FR, ignoring case, a fresh 'New' row is also inserted. Each file then moves to an
 * archive/ or errors/ subfolder, depending on the shared field h03. `main` must set the static log
 * stream before constructing, because the constructor sends System.err into it.
 */
package obmeLor;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

public class HostResponseAck {

    /**
     * Needs the static fos to be opened first. System.err is redirected for the whole JVM, so
     * every later diagnostic, stack trace and query echo goes to the log file after a timestamp
     * banner.
     */
    public HostResponseAck() throws Exception{
        dateTime = (sdf.format(new java.util.Date()) );
                
        ps = new PrintStream(fos);
        System.setErr(ps);
        System.err.println();
        System.err.println("--------------------------------------------------------------------------------");
        System.err.println(dateTime);
        System.err.println("--------------------------------------------------------------------------------");
    }
    
    /**
     * Each entry ends in "/" and is scanned in array order. A path that is not a readable
     * directory makes listFiles return null, and the resulting exception ends the whole scan in
     * the outer catch of processFiles.
     */
    private String[] dirArray = {"/EDI/AMISYS/ACK/837PI/",  "/EDI/AMISYS/ACK/834I/",  "/EDI/AMISYS/ACK/837II/",
                                 "/EDI/AMISYSMHP/ACK/837PI/",  "/EDI/AMISYSMHP/ACK/834I/",  "/EDI/AMISYSMHP/ACK/837II/",
                                 "/EDI/SLCCAPS/ACK/837PI/",  "/EDI/SLCCAPS/ACK/834I/",  "/EDI/SLCCAPS/ACK/837II/",
                                 "/EDI/STLCAPS/ACK/837PI/",  "/EDI/STLCAPS/ACK/834I/",  "/EDI/STLCAPS/ACK/837II/"
                                };
    private String dateTime;
    /**
     * Supplies the timestamp written once in the log banner, for example 2024-01-31_13.05.09.07.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SS");
    private PrintStream ps;
    /**
     * Static so that main can open it before the instance exists. It is the only sink behind
     * System.err once the constructor runs.
     */
    private static FileOutputStream fos;
    private BufferedReader bf;
    private String nextLine;
    /**
     * Reset per file and set from a valid header. Its value at rename time picks archive/
     * (non-empty) or errors/ (empty).
     */
    private String h03 = "";
    /**
     * The last file's bare name, without a directory. sendErrorEmail reads it, so it is assigned
     * before every call to that method.
     */
    private String name = "";
    /**
     * The directory currently being scanned. sendErrorEmail uses it to build the paths quoted in
     * the mail.
     */
    private java.io.File directory;
    
    
    
    public static void main(String[] args){
        try {
            // args[2] is handed to the SQLJ runtime to open the default connection context, which
            // every query below uses through DefaultContext.getDefaultContext().
            oracle.sqlj.runtime.Oracle.connect(HostResponseAck.class,args[2]);
            
            // args[0] is the log file path. args[1] is parsed as a boolean append flag, and
            // anything other than "true" (ignoring case) truncates the log.
            fos = new FileOutputStream(args[0], new Boolean(args[1]).booleanValue());
             
            // Construction must follow the stream setup above, or the constructor would wrap a
            // null stream.
            HostResponseAck hra = new HostResponseAck();
            hra.processFiles();

        } catch (Exception e) {
                System.err.println("Exception in main");
                e.printStackTrace();
        }
    }
 
    public void processFiles(){
        int i,j;
        
        try {
            java.io.File[] fileList = new java.io.File[0];
            int headerCount = 0;
            
            for(i=0; i<dirArray.length; i++) {
                directory = new java.io.File(dirArray[i]);
                fileList = directory.listFiles();
                System.err.println("\nDirectory: " + directory);
                for(j=0; j<fileList.length; j++)  {
                    // Both values are reset per file, so a code left over from the previous file
                    // cannot send this one to archive/.
                    headerCount = 0;
                    h03 = "";
                    java.io.File theFile = fileList[j];
                    System.err.println(j + "    File: " + theFile);
                    // Subdirectories such as archive/ and errors/ are listed too but skipped here,
                    // so moved files are not picked up again.
                    if( theFile.isFile() ) {
                        bf = new BufferedReader(new FileReader(theFile));
                        nextLine = bf.readLine();
                        
                        if(nextLine != null ) {
                            // headerCount is always 0 here because it is reset just above. Any
                            // first line that fails the test goes to the wrong-size branch,
                            // including a 416-character line that does not start with "H".
                            if(nextLine.startsWith("H") && nextLine.length() == 416 && headerCount == 0) {
                                headerCount++;
                                // Takes the characters at indexes 6 and 7. A header whose seventh
                                // and eighth characters are AC gives h03 = "AC".
                                h03 = nextLine.substring(6, 8);
                                name = theFile.getName();
                                // Example: "ABC_123.txt" gives "ABC". A name with no "_" is
                                // taken whole.
                                String subName = name.indexOf("_") == -1 ? name : name.substring(0, name.indexOf("_"));

                                System.err.println(" SubName: " + subName);

                                java.math.BigDecimal configId = new java.math.BigDecimal("0");
                                java.math.BigDecimal ftpFileId = new java.math.BigDecimal("0");
                                java.math.BigDecimal fileSize = new java.math.BigDecimal("0");
                                String sourceFile = "";
                                // The echoed text only shows the SQL with subName spliced in. The
                                // query actually run binds subName to both placeholders.
                                System.err.println("SELECT ftp_file_id, ftp_file_config_id, source_file, file_size\n"
                                                +"FROM EDI.FTP_FILE_TAB\n"
                                                +"WHERE ftp_fileName_fn(end_file)  = " + subName + " and\n"
                                                +"create_date = (select max(create_date) from ftp_file_tab \n"
                                                +"where ftp_fileName_fn(end_file)  = " + subName + ")");
                                // Acts as a single-row select into. The newest row for the prefix
                                // must exist and must be unique, or a raise_* call throws and the
                                // catch below takes over.
                                try {
                                    OraclePreparedStatement __sJT_st = null;
                                    DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                                    if (__sJT_cc == null) RuntimeRefErrors.raise_NULL_CONN_CTX();
                                    ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                                    OracleResultSet __sJT_rs = null;
                                    try {
                                        __sJT_st = __sJT_ec.prepareOracleStatement(__sJT_cc, "0globalX12Java.HostResponseAck",
                                                "SELECT ftp_file_id, ftp_file_config_id, source_file, file_size \n                                           \n                                          FROM EDI.FTP_FILE_TAB\n                                          WHERE ftp_fileName_fn(end_file)  =  :1  and\n                                                create_date = (select max(create_date) from ftp_file_tab \n                                                               where ftp_fileName_fn(end_file)  =  :2 )");
                                        // A fetch size of 2 is enough for the second next() call
                                        // to detect a second row. It is set only when the
                                        // statement is newly prepared.
                                        if (__sJT_ec.isNew()) __sJT_st.setFetchSize(2);
                                        __sJT_st.setString(1, subName);
                                        __sJT_st.setString(2, subName);
                                        __sJT_rs = __sJT_ec.oracleExecuteQuery();
                                        // The four columns fill ftpFileId, configId, sourceFile
                                        // and fileSize in that order, and both statements below
                                        // use those values.
                                        if (__sJT_rs.getMetaData().getColumnCount() != 4) RuntimeRefErrors.raise_WRONG_NUM_COLS(4, __sJT_rs.getMetaData().getColumnCount());
                                        if (!__sJT_rs.next()) RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
                                        ftpFileId = __sJT_rs.getBigDecimal(1);
                                        configId = __sJT_rs.getBigDecimal(2);
                                        sourceFile = __sJT_rs.getString(3);
                                        fileSize = __sJT_rs.getBigDecimal(4);
                                        if (__sJT_rs.next()) RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
                                    } finally {
                                        if (__sJT_rs != null) __sJT_rs.close();
                                        // The result set and statement are closed on success and
                                        // on failure alike, before the catch runs.
                                        __sJT_ec.oracleClose();
                                    }
                                } catch(Exception e) {
                                    System.err.println("***!!!EXCEPTION in Finding ftp_file_tab record!!!***");  
                                    e.printStackTrace();

                                    // h03 is cleared, even when the mail fails, so both updates below
                                    // are skipped and the file goes to errors/.
                                    sendErrorEmail(" was not found in the FTP_FILE_TAB as a file we sent to the host.");
                                    h03 = "";
                                }
                                
                                
                                
                                if(!h03.equals("")) {
                                    
                                    // The code FR is compared ignoring case. The new row copies
                                    // the config id, source file and size of the matched row,
                                    // takes its id from EDI.FTP_FILE_SEQ, and starts with
                                    // retry_count 3 and status 'New'.
                                    if(h03.equalsIgnoreCase("FR")) {
                                        try {   
                                            OraclePreparedStatement __sJT_st = null;
                                            DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                                            if (__sJT_cc == null) RuntimeRefErrors.raise_NULL_CONN_CTX();
                                            ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                                            __sJT_st = __sJT_ec.prepareOracleBatchableStatement(__sJT_cc, "1globalX12Java.HostResponseAck",
                                                    "INSERT into EDI.FTP_FILE_TAB (ftp_file_id, ftp_file_config_id, source_file, retry_count, status, file_size)\n                                                   VALUES( EDI.FTP_FILE_SEQ.NEXTVAL,  :1 ,  :2 , 3, 'New',  :3  )");
                                            __sJT_st.setBigDecimal(1, configId);
                                            __sJT_st.setString(2, sourceFile);
                                            __sJT_st.setBigDecimal(3, fileSize);
                                            __sJT_ec.oracleExecuteBatchableUpdate();
                                            { ExecutionContext.OracleContext ctx = DefaultContext.getDefaultContext().getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : DefaultContext.getDefaultContext().getExecutionContext().getOracleContext(); ctx.oracleCommit(DefaultContext.getDefaultContext()); } 
                                                
                                        } catch(Exception e) {
                                            System.err.println("***!!!EXCEPTION in Inserting Header & Trailer!!!***");  
                                            e.printStackTrace();
                                        }
                                    }
                                    
                                    
                                    // Stores the header code on the row found by the lookup,
                                    // identified by ftpFileId, and commits.
                                    try {
                                        OraclePreparedStatement __sJT_st = null;
                                        DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                                        if (__sJT_cc == null) RuntimeRefErrors.raise_NULL_CONN_CTX();
                                        ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                                        __sJT_st = __sJT_ec.prepareOracleBatchableStatement(__sJT_cc, "2globalX12Java.HostResponseAck",
                                                "update ftp_file_tab set ACKNOWLEDGMENT =  :1  where ftp_file_id =  :2");
                                        __sJT_st.setString(1, h03);
                                        __sJT_st.setBigDecimal(2, ftpFileId);
                                        __sJT_ec.oracleExecuteBatchableUpdate();
                                        { ExecutionContext.OracleContext ctx = DefaultContext.getDefaultContext().getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : DefaultContext.getDefaultContext().getExecutionContext().getOracleContext(); ctx.oracleCommit(DefaultContext.getDefaultContext()); } 
                                        
                                    } catch (Exception e) {
                                        System.err.println("***!!!EXCEPTION in updating the ACKNOWLEDGMENT field to h03!!!***");  
                                        e.printStackTrace();
                                    }   
                                    
                                }
                            } else {
                                // Only the bare name is stored, so the mail path is directory +
                                // "/" + name. h03 is still "" from the per-file reset, so the file
                                // goes to errors/.
                                name = theFile.getName();
                                System.err.println("Header is wrong size: " + nextLine.length());
                                sendErrorEmail(" has a header of the wrong size.  Need length of 416, actual length is "
                                                + nextLine.length() + '.');
                            }
                        } else {
                            // An empty file has no header: it is mailed and goes to errors/.
                            name = theFile.getName();
                            sendErrorEmail(" is empty.");
                        }

                        // The reader is closed before the rename, since the file is still held
                        // open until here.
                        bf.close();
                            
                        String rename = theFile.getPath();
                        // Finds the separator before the file name. For
                        // /EDI/AMISYS/ACK/837PI/X_1.txt, inserting at lastIndex + 1 gives
                        // /EDI/AMISYS/ACK/837PI/archive/X_1.txt or .../errors/X_1.txt.
                        int lastIndex = rename.lastIndexOf("/");

                        // An empty h03 covers every failure path: an empty file, a bad header and
                        // a failed lookup.
                        if(h03.equals("")) {
                            rename = new StringBuffer(rename).insert(lastIndex + 1, "errors/").toString();
                        } else {
                            rename = new StringBuffer(rename).insert(lastIndex + 1, "archive/").toString();
                        }
                                                    
                        System.err.println("   Rename: " + rename);
                        theFile.renameTo(new java.io.File(rename)); 
                                                    
                    }
                    
                }
            }
        
        }catch(Exception e) {
                System.err.println("Exception in processFiles()");
                e.printStackTrace();
        }
        
    }

    
    /**
     * theError is appended directly after the file path, so it starts with a space. Any exception,
     * including one from SendMail, is only logged.
     */
    public void sendErrorEmail(String theError) {
        try {
        	// name holds no "/", so lastIndex is -1 and the insert lands at 0. "X_1.txt" becomes
        	// "/errors/X_1.txt", and the mail quotes directory + "/errors/X_1.txt".
        	int lastIndex = name.lastIndexOf("/");
        	String newName = new StringBuffer(name).insert(lastIndex + 1, "/errors/").toString();

            SendMail sm = new SendMail();
                
            String emailTo[] =  {"ack-alerts@mail.example"};
            String msg = new StringBuffer().append("The acknowledgement file: ").append(directory + "/" + name).append(theError)
                           .append("  This file will be moved to ").append(directory +newName ).append(" and not processed.").toString();
               
            sm.postMail( "Acknowledgement Update Failure", msg, emailTo, "edi-notify@mail.example");

            System.err.println("\nMail Sent");

            // Reached only when postMail returns. It marks the file for errors/ through the rename
            // test in processFiles.
            h03 = "";
        } catch (Exception e) {
            System.err.println("Exception in sendErrorEmail()");
            e.printStackTrace();
        }
            
    }
    
}
