/*
 * Walks a directory tree for X12 837 claim files, counts LX, CLM and (for 837P) CN1 segments in
 * each, captures ISA, GS and GE header values, then writes one statistics row per file to Oracle.
 * main opens the default database connection and an appending log, and scanner runs fileProc over
 * the whole tree, which queues one CLMRecord per matching file in CLMs. Only after all files are
 * parsed does DBinsert look up the trading partner, take a sequence number, insert the row,
 * commit, and rename the file from .mhs to .fin. The delimiter fields are reset by getTerm for
 * each file and read by getSeg, getElem and procCLM, so getTerm must run first. isP, set by
 * scanner, selects CN1 counting and the 837P or 837I tables.
 */
package obmeLor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

public class InputScan837 {

    public InputScan837(){}

    /**
     * args[0] is handed to Oracle.connect, args[1] is the log file (appended to), args[2] the top
     * directory and args[3] "P" for 837P (anything else 837I).
     */
    public static void main(String[] args){
        try {
            // Oracle.connect installs the default connection context, which every statement in
            // DBinsert fetches through DefaultContext.getDefaultContext(), so this must happen
            // before scanner runs.
            oracle.sqlj.runtime.Oracle.connect(InputScan837.class, args[0]);

            InputScan837 scan = new InputScan837();
            scan.logFile = new File(args[1]);
            // The second argument true appends to an existing log instead of truncating it.
            scan.log_out = new FileWriter(scan.logFile, true);
            // Only the exact string "P" selects 837P; a missing args[3] throws
            // ArrayIndexOutOfBoundsException, which the catch below reports.
            scan.scanner(args[2], args[3].equals("P"));
            scan.log_out.close();

        } catch (Exception e) {
                System.err.println("Exception in main");
                e.printStackTrace();
        }
    }

    /**
     * Delimiters of the file being parsed, overwritten by getTerm for each file, so files with
     * different delimiters can be handled in one run.
     */
    public char subelemterm;
    public char elemterm;
    public char segterm;

    /**
     * Holds one CLMRecord per parsed file, in the order fileProc reached them; filled during the
     * scan and read only afterwards by DBinsert.
     */
    public ArrayList CLMs = new ArrayList();

    /**
     * Per-file counts and header values filled by procCLM and bound one by one in DBinsert. Counts
     * start at zero and header strings at null, so a file lacking an ISA or GS segment is inserted
     * with nulls, and one lacking GE with GE01 equal to 0.
     */
    private class CLMRecord {

        int LXcount=0;
        int CLMcount=0;
        int CRcount=0;
        String fileName;
        String ISA06=null;
        String GS06=null;
        String ISA09=null;
        String ISA10=null;
        String ISA13=null;
        String ISA15=null;			

        int GE01;
        DATE FTPDate;
        /**
         * Digits after .mhs in the file name, for example 123 for claims.mhs123.
         */
        int file_id;


        public CLMRecord(){

        }


    }
    public File logFile;
    public FileWriter log_out;

    /**
     * True enables CN1 counting in procCLM and sends rows to the 837P sequence and table in
     * DBinsert.
     */
    public boolean isP;

    public static final String inFileRegexp = new String(".+\\.mhs\\d+$"); // extension 'mhs' + digits
    /**
     * Used as a regex that matches only the ".mhs" before the trailing digits, so
     * "/in/claims.mhs123" splits into "/in/claims" and "123" whatever the folders are called.
     */
    public static final String splitRegexp = new String("\\.mhs(?=\\d+$)");
    /**
     * Replaces .mhs in processed names, so a renamed file no longer matches inFileRegexp on a
     * later run.
     */
    public static final String newExt = new String(".fin");	

    /**
     * Parses every matching file under topDirString, then inserts all records. Any exception from
     * the scan, such as a bad number in a file name or GE segment, reaches the catch before
     * DBinsert, so nothing is inserted in that run and only the message is logged.
     */
    public void scanner(String topDirString, boolean pflag){


        isP=pflag;

        File topDir = new File(topDirString);
        Date now = new Date();

        try {

            log_out.write("Start: "+now+"\n");

            fileProc(topDir);

            log_out.write("All files scanned and parsed, inserting "+CLMs.size()+" records.\n");
            DBinsert();
            now = new Date();

            log_out.write("837 Scan and Insert Complete.\n"+"Finish: "+now+"\n\n");

            log_out.close();
        } catch(Exception x) {
            try {
                log_out.write(x.getMessage()+"\n");
            } catch (IOException y1) {

            }

        }

    }

    /**
     * Depth-first walk in the order listFiles returns entries: subdirectories are recursed into,
     * and each regular file whose full path matches inFileRegexp is parsed; other files are
     * ignored. An exception from one file stops the whole walk.
     */
    private void fileProc(File topDir) throws Exception{

        File[] dirContents =topDir.listFiles();

        for (int i=0; i<dirContents.length; i++) {

            if(dirContents[i].isDirectory()){    /* Check to see if the current file in the array
                                                                                        is a Directory, call self if true */

                fileProc(dirContents[i]);
            }else if(dirContents[i].isFile() && dirContents[i].toString().matches(inFileRegexp)){
                procCLM(dirContents[i]);
            }
        }

    }

    /**
     * Reading fixed offsets works only when the file starts with a fixed-width ISA segment.
     * Rewinding to 0 makes the first getSeg call return the ISA segment itself, so procCLM still
     * captures its elements.
     */
    public void getTerm(RandomAccessFile in) throws IOException{

        in.seek(3);				// element terminator is at position 3 of ISA segment
        elemterm=((char)in.read());		
        in.seek(104);				// composite element terminator is at position 104 of ISA segment
        subelemterm=((char)in.read());
        segterm=((char)in.read());		// segment terminator is following sub-element terminator
        in.seek(0);				// sets file pointer back to beginning of ISA segment

    }

    /**
     * Returns the next segment including its terminator. Bytes are read one at a time and cast
     * directly to char. Line breaks before a segment are skipped unless they are the terminator.
     */
    public String getSeg(RandomAccessFile in) throws IOException{

        int c;
        String temp = new String();
        while(true){
            c=in.read();
            if(c==-1){			// check for end of file
                return null;
            }
            // Skipping only while temp is empty drops line breaks between segments but keeps any
            // inside one; the segterm test keeps a line-break terminator from being skipped. End
            // of file returns null even when temp holds bytes, so trailing data without a
            // terminator is dropped.
            if(temp.length()==0 && (c=='\r' || c=='\n') && (char)c!=segterm){
                continue;
            }
            temp=temp+(char)c;

            if((char)c==segterm){
                break;
            }
        }

        return temp;
    }


    /**
     * Returns element number elem, counting the segment ID as 0, with trailing spaces removed. The
     * first loop stops just past the elem-th element terminator; the second scans to the next
     * element or segment terminator. For "GE*5*1~" and elem 1, currindex stops at 3 and endindex
     * at 4, giving "5". A request beyond the last element runs off the string, and the caught
     * IndexOutOfBoundsException yields null.
     */
    public String getElem(String segment, int elem) {
        int currindex=0;
        int currelem=0;
        int endindex;
        String temp;
        try {
            while(true){

                if(currelem>=elem){
                    break;
                }
                if(segment.charAt(currindex)==elemterm){
                    currelem++;
                }
                currindex++;
            }
            endindex=currindex+1;
            while((segment.charAt(endindex)!=elemterm) && (segment.charAt(endindex)!=segterm)){
                endindex++;
            }
            temp=segment.substring(currindex,endindex);

            return rmtrailws(temp);
        }

        catch(IndexOutOfBoundsException e)
        {
            return null;
        }
    }

    /**
     * Strips trailing spaces only, for example "SENDER   " to "SENDER". An all-blank value drives
     * the index below zero; that exception is caught in getElem, which then returns null.
     */
    private static String rmtrailws (String temp) {

        int ws_ind = temp.length()-1;

        while (temp.charAt(ws_ind) == ' ') {
            ws_ind--;
        }

        return temp.substring(0,ws_ind+1);
    }

    /**
     * For each record in list order: look up the trading partner for ISA06, take the next ID from
     * the 837P or 837I sequence, insert one statistics row, commit, then rename the source file.
     * Each record has its own try, so a failure logs the message and moves on, leaving that file
     * unrenamed so it still matches inFileRegexp next time.
     */
    private void DBinsert(){		



        for(int i=0; i<CLMs.size(); i++){

            CLMRecord tempCLM = (CLMRecord)CLMs.get(i);

            try {
                log_out.write("Inserting data from file: "+tempCLM.fileName+"\n");
            } catch (IOException e) {

            }

            int LXcount = tempCLM.LXcount;
            int CLMcount = tempCLM.CLMcount;
            String fileName = tempCLM.fileName;
            String ISA06 = tempCLM.ISA06;
            String GS06=tempCLM.GS06;
            String ISA09=tempCLM.ISA09;
            String ISA10=tempCLM.ISA10;
            String ISA13=tempCLM.ISA13;
            String ISA15=tempCLM.ISA15;				
            int CRcount=tempCLM.CRcount;						

            int GE01=tempCLM.GE01;
            DATE FTPDate=tempCLM.FTPDate;
            int file_id = tempCLM.file_id;

            try
            {

                // sequence number for the new statistics row
                int seqNum;


                String TPName = new String();

                { // look up the trading partner name for ISA06
                    OraclePreparedStatement __sJT_st = null;
                    DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                    if (__sJT_cc == null) {
                        RuntimeRefErrors.raise_NULL_CONN_CTX();
                    }
                    ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                    OracleResultSet __sJT_rs = null;
                    try {
                        __sJT_st = __sJT_ec.prepareOracleStatement(__sJT_cc, "0globalX12Java.InputScan837",
                                "SELECT TP_NAME   FROM EDI.TRADING_PARTNER_TAB\n                     WHERE ISA06 =  :1");
                        if (__sJT_ec.isNew()) {
                            __sJT_st.setFetchSize(2);
                        }
                        __sJT_st.setString(1, ISA06);

                        __sJT_rs = __sJT_ec.oracleExecuteQuery();  // get the resultset returned by the select query


                        if (__sJT_rs.getMetaData().getColumnCount() != 1) {
                            RuntimeRefErrors.raise_WRONG_NUM_COLS(1, __sJT_rs.getMetaData().getColumnCount());
                        }

                        // Exactly one trading partner row must match ISA06: none or several raise
                        // an error that skips this record's insert, commit and rename.
                        if (!__sJT_rs.next()) { // does the resultset points to any row ?
                            RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
                        }

                        TPName = __sJT_rs.getString(1);

                        if (__sJT_rs.next()) { // is there more than one row in the resultset ?
                            RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
                        }
                    }
                    finally {
                        if (__sJT_rs != null) {
                            __sJT_rs.close();
                        }
                        __sJT_ec.oracleClose();
                    }
                }

                // The two branches differ in sequence, table, and the NUM_OF_CASERATE_CLAIMS
                // column bound from CRcount, which only the 837P insert has.
                if(isP){			

                    { // fetch the next value of the 837P statistics sequence
                        OraclePreparedStatement __sJT_st = null;
                        DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                        if (__sJT_cc == null) {
                            RuntimeRefErrors.raise_NULL_CONN_CTX();
                        }
                        ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                        OracleResultSet __sJT_rs = null;
                        try {
                            __sJT_st = __sJT_ec.prepareOracleStatement(__sJT_cc, "1globalX12Java.InputScan837",
                                    "SELECT T837P_CLAIMS_STATS_SEQ.NEXTVAL   FROM DUAL");
                            if (__sJT_ec.isNew()) {
                                __sJT_st.setFetchSize(2);
                            }

                            __sJT_rs = __sJT_ec.oracleExecuteQuery();  // get the resultset returned by the select query


                            if (__sJT_rs.getMetaData().getColumnCount() != 1) {
                                RuntimeRefErrors.raise_WRONG_NUM_COLS(1, __sJT_rs.getMetaData().getColumnCount());
                            }

                            if (!__sJT_rs.next()) { // does the resultset points to any row ?
                                RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
                            }

                            seqNum = __sJT_rs.getInt(1);
                            // getInt returns 0 for SQL NULL, so wasNull is checked to reject a
                            // NULL rather than insert ID 0.
                            if (__sJT_rs.wasNull()) {
                                throw new SQLNullException();
                            }

                            if (__sJT_rs.next()) { // is there more than one row in the resultset ?
                                RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
                            }
                        }
                        finally {
                            if (__sJT_rs != null) {
                                __sJT_rs.close();
                            }
                            __sJT_ec.oracleClose();
                        }
                    }



                    { // insert the 837P statistics row
                        OraclePreparedStatement __sJT_st = null;
                        DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                        if (__sJT_cc == null) {
                            RuntimeRefErrors.raise_NULL_CONN_CTX();
                        }
                        ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                        // DATE_STAMP_837 comes from the database clock via SYSDATE, while FTP_DATE
                        // is the file's last-modified time taken in procCLM.
                        __sJT_st = __sJT_ec.prepareOracleBatchableStatement(__sJT_cc, "2globalX12Java.InputScan837",
                                "INSERT INTO T837P_CLAIMS_STATS_TAB (ID,TRADING_PARTNER,ISA06_837,GS06_837,NUM_OF_CLAIMS, NUM_OF_LINES, FTP_DATE, FILE_ID, FILE_NAME_837,\n                                              GE01_837, ISA09_837, ISA10_837, ISA13_837, ISA15_837, DATE_STAMP_837, NUM_OF_CASERATE_CLAIMS)  \n                                              VALUES( :1 ,  :2 ,  :3 ,  :4 ,  :5 ,  :6 ,  :7 ,\n                                               :8 ,  :9 ,  :10 ,  :11 ,  :12 ,  :13 ,  :14 , SYSDATE,  :15 )");

                        // set the IN parameters
                        __sJT_st.setInt(1, seqNum);
                        __sJT_st.setString(2, TPName);
                        __sJT_st.setString(3, ISA06);
                        __sJT_st.setString(4, GS06);
                        __sJT_st.setInt(5, CLMcount);
                        __sJT_st.setInt(6, LXcount);
                        __sJT_st.setDATE(7, FTPDate);
                        __sJT_st.setInt(8, file_id);
                        __sJT_st.setString(9, fileName);
                        __sJT_st.setInt(10, GE01);
                        __sJT_st.setString(11, ISA09);
                        __sJT_st.setString(12, ISA10);
                        __sJT_st.setString(13, ISA13);
                        __sJT_st.setString(14, ISA15);
                        __sJT_st.setInt(15, CRcount);

                        __sJT_ec.oracleExecuteBatchableUpdate();
                    }






                }else{

                    { // fetch the next value of the 837I statistics sequence
                        OraclePreparedStatement __sJT_st = null;
                        DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                        if (__sJT_cc == null) {
                            RuntimeRefErrors.raise_NULL_CONN_CTX();
                        }
                        ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                        OracleResultSet __sJT_rs = null;
                        try {
                            __sJT_st = __sJT_ec.prepareOracleStatement(__sJT_cc, "3globalX12Java.InputScan837",
                                    "SELECT T837I_CLAIMS_STATS_SEQ.NEXTVAL   FROM DUAL");
                            if (__sJT_ec.isNew()) {
                                __sJT_st.setFetchSize(2);
                            }

                            __sJT_rs = __sJT_ec.oracleExecuteQuery();  // get the resultset returned by the select query


                            if (__sJT_rs.getMetaData().getColumnCount() != 1) {
                                RuntimeRefErrors.raise_WRONG_NUM_COLS(1, __sJT_rs.getMetaData().getColumnCount());
                            }

                            if (!__sJT_rs.next()) { // does the resultset points to any row ?
                                RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
                            }

                            seqNum = __sJT_rs.getInt(1);
                            if (__sJT_rs.wasNull()) {
                                throw new SQLNullException();
                            }

                            if (__sJT_rs.next()) { // is there more than one row in the resultset ?
                                RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
                            }
                        }
                        finally {
                            if (__sJT_rs != null) {
                                __sJT_rs.close();
                            }
                            __sJT_ec.oracleClose();
                        }

                    }

                    { // insert the 837I statistics row
                        OraclePreparedStatement __sJT_st = null;
                        DefaultContext __sJT_cc = DefaultContext.getDefaultContext();
                        if (__sJT_cc == null) {
                            RuntimeRefErrors.raise_NULL_CONN_CTX();
                        }
                        ExecutionContext.OracleContext __sJT_ec = __sJT_cc.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __sJT_cc.getExecutionContext().getOracleContext();
                        // Same binds as the 837P insert minus CRcount; for 837I runs procCLM never
                        // increments CRcount, so nothing is lost.
                        __sJT_st = __sJT_ec.prepareOracleBatchableStatement(__sJT_cc, "4globalX12Java.InputScan837",
                                "INSERT INTO T837I_CLAIMS_STATS_TAB (ID,TRADING_PARTNER,ISA06_837,GS06_837,NUM_OF_CLAIMS, NUM_OF_LINES, FTP_DATE, FILE_ID, FILE_NAME_837,\n                                              GE01_837, ISA09_837, ISA10_837, ISA13_837, ISA15_837, DATE_STAMP_837)  \n                                              VALUES( :1 ,  :2 ,  :3 ,  :4 ,  :5 ,  :6 ,  :7 ,\n                                               :8 ,  :9 ,  :10 ,  :11 ,  :12 ,  :13 ,  :14 , SYSDATE)");

                        // set the IN parameters
                        __sJT_st.setInt(1, seqNum);
                        __sJT_st.setString(2, TPName);
                        __sJT_st.setString(3, ISA06);
                        __sJT_st.setString(4, GS06);
                        __sJT_st.setInt(5, CLMcount);
                        __sJT_st.setInt(6, LXcount);
                        __sJT_st.setDATE(7, FTPDate);
                        __sJT_st.setInt(8, file_id);
                        __sJT_st.setString(9, fileName);
                        __sJT_st.setInt(10, GE01);
                        __sJT_st.setString(11, ISA09);
                        __sJT_st.setString(12, ISA10);
                        __sJT_st.setString(13, ISA13);
                        __sJT_st.setString(14, ISA15);

                        __sJT_ec.oracleExecuteBatchableUpdate();
                    }

                }

                {
                    // commit the inserted row
                    ExecutionContext.OracleContext __sJT_ec = DefaultContext.getDefaultContext().getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : DefaultContext.getDefaultContext().getExecutionContext().getOracleContext();
                    // Commits per record, so rows already inserted persist even if a later record
                    // fails.
                    __sJT_ec.oracleCommit(DefaultContext.getDefaultContext());
                }



                File file837 = new File(fileName);
                // "/in/claims.mhs123" splits into "/in/claims" and "123", so the new name is
                // "/in/claims.fin123". The rename happens after the commit; if renameTo returns
                // false the row stays and only the failure is logged, so the file will be parsed
                // and inserted again on a later run.
                String[] parts = fileName.split(splitRegexp);

                if(!file837.renameTo(new File(parts[0]+newExt+parts[1]))){

                    log_out.write("Failed to rename file: "+fileName+"\n");					

                }else{
                    log_out.write("File renamed to: "+parts[0]+newExt+parts[1]+"\n");

                }
            }

            catch(Exception x)
            {
                x.printStackTrace();
                try {
                    log_out.write(x.getMessage()+"\n");
                } catch (IOException y1) {

                }

            }

        }

    }

    /**
     * Parses one file into a CLMRecord and appends it to CLMs. getTerm must run before the first
     * getSeg, since getSeg stops on segterm. A digit run too large for an int in the file name
     * makes parseInt throw, which ends the scan in scanner.
     */
    private void procCLM(File clmFile) throws IOException{

        log_out.write("Processing file: "+clmFile+"\n");

        String buffer = new String();
        RandomAccessFile inFile= new RandomAccessFile(clmFile, "r");

        CLMRecord tempCLM = new CLMRecord();
        tempCLM.fileName = clmFile.toString();


        // split the filename and extract the file id
        String[] temparray = tempCLM.fileName.split(splitRegexp);
        tempCLM.file_id = Integer.parseInt(temparray[temparray.length-1]);

        // The file's last-modified time becomes FTP_DATE.
        Timestamp FTPTS = new Timestamp(clmFile.lastModified());
        tempCLM.FTPDate = new DATE(FTPTS);


        getTerm(inFile);

        // The continue statements let each segment match at most one branch; including elemterm in
        // each prefix keeps, for example, "LX" from matching an "LXX" segment.
        while((buffer=getSeg(inFile))!=null){
            if(buffer.startsWith("LX"+elemterm)){

                tempCLM.LXcount++;
                continue;
            }
            if(buffer.startsWith("CLM"+elemterm)){
                tempCLM.CLMcount++;
                continue;			
            }
            // Counts CN1 segments whose first element begins with 04, and only in 837P runs.
            if(buffer.startsWith("CN1"+elemterm+"04")&&isP){
                tempCLM.CRcount++;		
                continue;				
            }			

            // Only the first GS and ISA in a file are kept; later ones fail the null checks and
            // are ignored.
            if((tempCLM.GS06==null) && buffer.startsWith("GS"+elemterm)){
                tempCLM.GS06=getElem(buffer,6);		
                continue;
            }
            if((tempCLM.ISA06==null) && buffer.startsWith("ISA"+elemterm)){
                tempCLM.ISA06=getElem(buffer,6);
                tempCLM.ISA09=getElem(buffer,9);
                tempCLM.ISA10=getElem(buffer,10);
                tempCLM.ISA13=getElem(buffer,13);
                tempCLM.ISA15=getElem(buffer,15);	
                continue;
            }		
            // Every GE overwrites GE01, so the last one in the file wins; a missing or non-numeric
            // value throws NumberFormatException, ending the scan in scanner.
            if(buffer.startsWith("GE"+elemterm)){
                tempCLM.GE01 = Integer.parseInt(getElem(buffer,1));
            }
        }

        // The record is queued even when no segment was found, so an empty file still gets a row
        // with zero counts.
        CLMs.add(tempCLM);
        inFile.close();

    }

}
