/*
 * Loads this program's configuration into static fields and offers helpers for client settings,
 * file routing, archiving and database connections. Class initialization runs the constructor once
 * through the sys field. The constructor picks the directory layout by the platform's file
 * separator, reads the sys properties file, and then loads the other properties files named in it,
 * which every getter and connection method reads afterward. Client lookups choose one properties
 * file by a fixed priority. Routing derives a run type from the source's parent directory and the
 * host name, builds a target path, and copies or zips the file there. setLog and stopLog must be
 * called as a pair, and refresh rebuilds all of the shared state at once.
 */
package elvivia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MHSSystem
{

    /*
     * PURPOSE:  To provide global system properties.  Note that this CLASS
     *           IS NOT THREAD SAFE.  So if we are going to use threads to multitask within
     *           an application, then thread synchronization CODE MUST BY WRITTEN IN SUCH
     *           a way that two threads CANNOT be executing code at this level at
     *           the same time.  Easiest way to do this is to wrap all code into a method
     *           with the synchronized keyword.
     */
    // Get hostname on the fly

    public static HostInfo host = new HostInfo();

    // DIRECTORY LOCATIONS for application data
    private static String sPropdir;
    /**
     * Set by the constructor to the properties directory plus persist. It ends with a separator,
     * as every directory field here does, so callers join file names to it by plain concatenation.
     */
    private static String sPersistdir;
    /**
     * setLog puts the dated file name straight after this value with no separator between them, so
     * the trailing separator set by the constructor is required.
     */
    private static String sLogdir;
    /**
     * Searched second by both client lookups, and only after the custom directory. A file is
     * accepted only when its canonical path lies under this directory.
     */
    private static String sClientdir;
    /**
     * Searched first by both client lookups, so a file here overrides a file with the same name in
     * the regular client directory.
     */
    private static String sCustomclientdir;

    // Root of the Unix FTP output directories
    private static String sUnixFtpDir = "/input_archive/mbh_elig/ftpout/";

    // PROPERTIES FILE NAMES
    private static String sSysProperties = "sys.properties";
    /**
     * Starts as a bare file name. The constructor replaces it with a full path under the
     * properties directory, taking the name from the sys properties key of the same name.
     */
    private static String sExpandStringProperties = "expandstring.properties";
    /**
     * These five hold full paths built by the constructor. The DB pass, SQL and ORACLE paths
     * appear in the connection methods' log messages so that a missing key can be traced to its
     * file.
     */
    private static String sEmailProperties;
    private static String sDBProperties;
    private static String sDBPassProperties;
    private static String sSQLDBProperties;
    private static String sORACLEDBProperties;

    // JDBC Driver to use
    private static String sqlDriver = "com.microsoft.jdbc.sqlserver.SQLServerDriver";

    // IP ADDRESSES OR DNS NAMES OF TEST & PROD SERVERS
    private static String testHost;
    /**
     * getX12RunType compares these with the local host name by exact, case-sensitive match. The
     * constructor sets them from test.host and prod.host, falling back to the defaults below.
     */
    private static String prodHost;

    // DEFAULT HOSTNAMES IN CASE YOU DON'T HAVE ACCESS TO THESE IN SYS PROPERTIES FILE
    private static String defaultTestHost = "mars";
    private static String defaultProdHost = "pluto";

    // LOCAL TEST DRIVE
    private static String drive = "D:";

    /**
     * Set by the constructor, which class initialization runs through the sys field, so callers
     * normally see a path ending in the separator.
     */
    public static String getPropDir()
    {
        return sPropdir;
    }

    public static String getPersistDir()
    {
        return sPersistdir;
    }

    public static String getLogDir()
    {
        return sLogdir;
    }

    // Original System.out and System.err, restored by stopLog()
    private static PrintStream oOut, oErr;

    /**
     * Sends both System.out and System.err to one log file in the log directory, named by the
     * current day in yyyy-MM-dd_ form followed by logName. Each stream gets its own
     * FileOutputStream in append mode with autoflush, so lines from both appear in the order they
     * are written. The previous streams are saved for stopLog. A second setLog before stopLog
     * therefore saves the first log's streams, and stopLog then returns to that log rather than to
     * the console.
     */
    public static void setLog(String logName)
    {
        // save current output streams so that you can restore them later
        oOut = System.out;
        oErr = System.err;

        // set up the new PrintStreams
        String sOutputFile = getLogDir() + new SimpleDateFormat("yyyy-MM-dd_").format(new Date()) + logName;
        try
        {
            System.setErr(new PrintStream(new FileOutputStream(sOutputFile, true), true));
            System.setOut(new PrintStream(new FileOutputStream(sOutputFile, true), true));

            // write header line
            System.out.println("\n******** BEGIN LOG " + new SimpleDateFormat("yyyy-MM-dd hh.mm.ss.SSS").format(new Date()) + "********");
        }

        catch (Exception e)
        {

            // On any failure this message goes to whatever System.out is current at that moment,
            // and no exception leaves the method.
            System.out.println("UNABLE TO SET LOG FILE TO [" + sOutputFile + "]");
        }

    }

    /**
     * Must follow setLog. It writes the footer, closes the current out and err streams, and
     * reinstalls the saved ones. Without an earlier setLog the saved fields are null and the
     * console streams are the ones that get closed.
     */
    public static void stopLog()
    {

        try
        {
            // write footer line
            System.out.println("\n******** END LOG " + new SimpleDateFormat("yyyy-MM-dd hh.mm.ss.SSS").format(new Date()) + "********");
            // The footer is written before the close because out is unusable afterward. Closing
            // both streams releases the two file handles opened by setLog.
            System.out.close();
            System.err.close();
            // restore the System.out and System.err from above
            System.setOut(oOut);
            System.setErr(oErr);
        }

        catch (Exception e)
        {
            System.out.println("UNABLE TO RESTORE SYSTEM.OUT/SYSTEM.ERR STREAMS [" + e.getMessage() + "]\n[" + e.getStackTrace() + "]");
        }

    }

    public static String getClientDir()
    {
        return sClientdir;
    }

    public static String getCustomClientDir()
    {
        return sCustomclientdir;
    }

    /**
     * These getters return the live static Properties objects. A change made by one caller is seen
     * by every later caller until the constructor or refresh replaces the object.
     */
    public static Properties getEmailProperties()
    {
        return pEmailProperties;
    }

    public static Properties getDBProperties()
    {
        return pDBProperties;
    }

    public static Properties getSQLDBProperties()
    {
        return pSQLDBProperties;
    }

    public static Properties getORACLEDBProperties()
    {
        return pORACLEDBProperties;
    }

    public static Properties getDBPassProperties()
    {
        return pDBPassProperties;
    }

    public static Properties getExpandStringProperties()
    {
        return pExpandStringProperties;
    }

    public static Properties getSysProperties()
    {
        return pSysProperties;
    }

    // Reloads the SYS properties from the properties directory
    public static Properties loadSysProperties()
    {
        // Replaces only the sys properties. The other files, testHost and prodHost keep the values
        // read by the constructor, whereas refresh reloads them all.
        pSysProperties = getPropDirProperties(sSysProperties);
        return pSysProperties;
    }

    public static void refresh()
    {
        // Runs the constructor again, which recomputes the directories and reloads every
        // properties file into the static fields. The new instance has no fields of its own, so
        // only those static effects matter.
        sys = new MHSSystem();
    }

    public static Properties getPropDirProperties(String filename)
    {
        // getPropDir ends with a separator, so filename is a bare name such as sys.properties.
        return getProperties(getPropDir() + filename);
    }

    /**
     * Never returns null. When the file is missing an error email is sent first. Opening the
     * stream then fails with an IOException, which is printed on System.err, and the empty
     * Properties is returned.
     */
    public static Properties getProperties(String filename)
    {
        String myName = "MHSSystem::getProperties ";
        Properties p = new Properties();
        File f = new File(filename);
        if (!f.exists())
        {
            String subj = myName + "PROPERTIES FILE [" + f.getPath() + "] NOT FOUND!";
            Email.err(subj, subj + "\nRETURN EMPTY PROPERTIES FILE!");
        }
        try
        {
            FileInputStream fi = new FileInputStream(filename);
            p.load(fi);
            fi.close();
        }
        catch (IOException ex)
        {
            System.err.println(myName + "Load Failed: " + ex);
        }
        return p;
    }

    /**
     * Uses the client ID directly as the file name, looking in the custom directory first and then
     * in the regular client directory. When neither directory holds the file, only a console
     * message records it and an empty Properties is returned. The result is listed on System.out
     * in every case.
     */
    public static Properties getClientProperties(String clientID)
    {
        // rules for client properties -- FIRST look for a properties file named after the client ID
        // under the custom clients directory, THEN if not found look under the regular clients directory
        //
        String name = new String("MHSSystem.getClientProperties");
        String clientdir = getClientDir();
        String customclientdir = getCustomClientDir();
        Properties clientprops = new Properties();

        File file = new File(clientdir + clientID);
        File customfile = new File(customclientdir + clientID);

        // existsInDir checks both that the file exists and that it lies inside the directory. An
        // ID whose path steps lead elsewhere is treated as not found.
        if (existsInDir(customclientdir, customfile))
        {
            System.out.println(name + " USING CUSTOM CLIENT PROPERTIES FILE [" + customfile.getPath() + "]");
            clientprops = getProperties(customfile.getPath());
        }
        else if (existsInDir(clientdir, file))
        {
            System.out.println(name + " USING CLIENT PROPERTIES FILE [" + file.getPath() + "]");
            clientprops = getProperties(file.getPath());
        }
        else
        {
            System.out.println(name + " NO CLIENT PROPERTIES FILE FOUND FOR CLIENT ID [" + clientID + "]\n" +
                               "CLIENT DIRECTORY [" + clientdir + "]\n" + "CUSTOM CLIENT DIRECTORY [" + customclientdir + "]");
        }
        
        clientprops.list(System.out);
        return clientprops;
    }

    /**
     * Swaps sender and receiver, then runs the inbound lookup: isa6 trades places with isa8 and
     * gs2 with gs3. For example, a response with ISA-6 A and ISA-8 B finds the same file as an
     * inbound message with ISA-6 B and ISA-8 A.
     */
    public static Properties getClientPropertiesOutbound(String isa6, String isa8, String gs2, String gs3)
    {
        // responses need the sender/receiver ID'S reversed in order
        // to determine the client properties file
        //
        String name = new String("MHSSystem.getClientPropertiesOutbound");

        System.out.println(name + " GETTING CLIENT PROPERTIES FILE BASED ON RESPONSE, REVERSING SENDER/RECEIVER ID'S");
        System.out.println(name + "GETTING PROPERTIES FOR ISA-6 [" + isa6 + "], " +
                           "ISA-8 [" + isa8 + "], GS-2 [" + gs2 + "], " +
                           "GS-3 [" + gs3 + "]");

        // reverse logic is just calling getClientPropertiesInbound but reversing the arguments
        return getClientPropertiesInbound(isa8, isa6, gs3, gs2);
    }

    /**
     * Tries seven candidates in a fixed order and loads the first one existsInDir accepts. The
     * order is the combined custom name with .properties, the same name without an extension, and
     * then the regular client directory under GS-2, ISA-6, GS-3 and ISA-8. Last comes the file
     * named default, which is loaded with no existence check. All four IDs are trimmed, so none of
     * them may be null.
     */
    public static Properties getClientPropertiesInbound(String isa6, String isa8, String gs2, String gs3)
    {
        // Lookup order:
        // custom file (ISA6-ISA8-GS2-GS3.properties) in Custom folder,
        // old style custom file (ISA6-ISA8-GS2-GS3) in Custom folder,
        // then in the regular client folder: GS2, ISA6, GS3, ISA8,
        // and if nothing is found the default file
        //
        String name = new String("MHSSystem.getClientProperties");
        System.out.println(name + "GETTING PROPERTIES FOR ISA-6 [" + isa6 + "], " +
                           "ISA-8 [" + isa8 + "], GS-2 [" + gs2 + "], " +
                           "GS-3 [" + gs3 + "]");

        String clientdir = getClientDir();
        String customclientdir = getCustomClientDir();
        // Example: ISA-6 " S1 ", ISA-8 R1, GS-2 G2 and GS-3 G3 give S1-R1-G2-G3.properties in the
        // custom directory, with the spaces around S1 removed by trim.
        String customClientFile = isa6.trim() + "-" + isa8.trim() + "-" + gs2.trim() + "-" + gs3.trim() + ".properties";

        // for old Custom client file form (without extension)
        String oldCustomClientFile = isa6.trim() + "-" + isa8.trim() + "-" + gs2.trim() + "-" + gs3.trim();

        Properties clientprops = new Properties();
        File customfile = new File(customclientdir + customClientFile);
        File oldcustomfile = new File(customclientdir + oldCustomClientFile);
        File fgs2 = new File(clientdir + gs2.trim());
        File fisa6 = new File(clientdir + isa6.trim());
        File fisa8 = new File(clientdir + isa8.trim());
        File fgs3 = new File(clientdir + gs3.trim());
        // This file is never passed to existsInDir. If it is missing, getProperties reports it and
        // returns an empty set, so the result then carries only the two keys added below.
        File defaultfile = new File(clientdir + "default");

        File fClient;

        System.out.println("CUSTOM FILE [" + customfile.getPath() + "]");

        if (existsInDir(customclientdir, customfile))
        {
            System.out.println(name + " USING CUSTOM CLIENT PROPERTIES FILE [" + customfile.getPath() + "]");
            clientprops = getProperties(customfile.getPath());
            fClient = customfile;
        }
        else if (existsInDir(customclientdir, oldcustomfile))
        {
            System.out.println(name + " USING OLD STYLE CUSTOM CLIENT PROPERTIES FILE [" + oldcustomfile.getPath() + "]");
            clientprops = getProperties(oldcustomfile.getPath());
            fClient = oldcustomfile;
        }
        else if (existsInDir(clientdir, fgs2))
        {
            System.out.println(name + " USING AUTO CLIENT PROPERTIES FILE BASED ON GS-2 SENDERID[" + fgs2.getPath() + "]");
            clientprops = getProperties(fgs2.getPath());
            fClient = fgs2;
        }
        else if (existsInDir(clientdir, fisa6))
        {
            System.out.println(name + " USING AUTO CLIENT PROPERTIES FILE BASED ON ISA-6 SENDERID[" + fisa6.getPath() + "]");
            clientprops = getProperties(fisa6.getPath());
            fClient = fisa6;
        }
        else if (existsInDir(clientdir, fgs3))
        {
            System.out.println(name + " USING AUTO CLIENT PROPERTIES FILE BASED ON GS-3 RECEIVER ID [" + fgs3.getPath() + "]");
            clientprops = getProperties(fgs3.getPath());
            fClient = fgs3;
        }
        else if (existsInDir(clientdir, fisa8))
        {
            System.out.println(name + " USING AUTO CLIENT PROPERTIES FILE BASED ON ISA-8 RECEIVER [" + fisa8.getPath() + "]");
            clientprops = getProperties(fisa8.getPath());
            fClient = fisa8;
        }
        else
        {
            System.out.println(name + " NO CLIENT PROPERTIES FILE FOUND FOR " +
                               "ISA-6 [" + isa6 + "]" + "ISA-8 [" + isa8 + "]" +
                               " GS-2 [" + gs2 + "]" + " GS-3 [" + gs3 + "]" + "\n    *** RETURN DEFAULT CLIENT PROPERTIES ***");
            clientprops = getProperties(defaultfile.getPath());
            fClient = defaultfile;
        }

        // Both keys are added to whatever was loaded and overwrite any keys of the same name in
        // the file, so callers can tell which file supplied the settings. The UNC form removes a
        // leading drive letter and colon and puts the host name in front. For example, host h1 and
        // D:\EDIIN\ClientProp\Auto\default give \\h1\EDIIN\ClientProp\Auto\default.
        clientprops.setProperty("clientpropertyfile", fClient.getPath());
        clientprops.setProperty("uncclientpropertyfile", "\\\\" + host.getHostName() + fClient.getPath().replaceAll("^.:", ""));
        clientprops.list(System.out);
        return clientprops;
    }

    /**
     * Returns true only when f exists and its canonical path starts with the canonical dir plus
     * one separator. The added separator stops /data/clients2/x from matching dir /data/clients. A
     * name such as ../sys.properties that resolves outside dir fails the prefix test. An
     * IOException while resolving paths counts as not found.
     */
    private static boolean existsInDir(String dir, File f)
    {
        try
        {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return f.exists() && f.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }



    /**
     * Copies source into the client's outbound folder on the configured server and share, using
     * mbhftp, medlink and EDIOutbound when those keys are missing. Returns true once copyFile
     * completes, and false after printing the trace of any exception.
     */
    public static boolean RouteClientFile(String source, String clientID)
    {
        Properties p = getClientProperties(clientID.trim());
        String sep = System.getProperty("file.separator");

        File in = new File(source);
        String runType = getX12RunType(in);

        String server = p.getProperty("server", "mbhftp");
        String share = p.getProperty("share", "medlink");
        String outpath = p.getProperty("outpath", "EDIOutbound");
        String target;

        // A backslash separator selects a UNC path, and any other separator selects a path under
        // sUnixFtpDir. In both cases, when the share directory itself does not exist, the run type
        // is appended directly to the share name. For example, share medlink with run type Test
        // becomes \\mbhftp\medlinkTest\EDIOutbound\ followed by the file name.
        if (sep.equals("\\"))
        {
            target = new String("\\\\" + server + "\\" + share);
            File f = new File(target);

            // If the share exists use it directly, otherwise append the run type to the share name
            if (f.isDirectory())
            {
                target = new String("\\\\" + server + "\\" + share + "\\" + outpath + "\\" + in.getName());
            }
            else
            {
                target = new String("\\\\" + server + "\\" + share + runType + "\\" + outpath + "\\" + in.getName());
            }
        }

        else
        { // FTP Server run type will be appended without a prepended '_' for Unix case, thus "Prod", "Test", "Dev" etc.
            // An empty run type leaves the share name unchanged in the fallback path, so both
            // branches then produce the same target.
            target = new String(sUnixFtpDir + server + "/" + share);
            File f = new File(target);
            if (f.isDirectory())
            {
                target = new String(sUnixFtpDir + server + "/" + share + "/" + outpath + "/" + in.getName());
            }
            else
            {
                target = new String(sUnixFtpDir + server + "/" + share + runType + "/" + outpath + "/" + in.getName());
            }
        }

        try
        {
            System.out.println("COPYING [" + source + "]\nTO\n[" + target + "]");
            copyFile(source, target);
            return true;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static String getX12RunType(String filename)
    {
        return getX12RunType(new File(filename));
    }

    /**
     * Derives a run type from the parent directory path, using rules chosen by which host this is.
     * On the prod host it is Cert when the path contains _Cert and Prod otherwise. On the test
     * host _Stage, _Dev and _Test are tried in that order, with Stage as the default. On any other
     * host the patterns below are tried from top to bottom, and the first match wins.
     */
    public static String getX12RunType(File f)
    {

        String runType = "";
        String dir = f.getParent();
        // A bare file name has no parent, so the run type is empty. RouteClientFile then appends
        // nothing to the share name.
        if (dir == null)
        {
            System.out.println("UNABLE TO DETERMINE X12 RUN TYPE FROM PARENT DIRECTORY NAME [" + f.getParent() + "]" +
                               "RETURN EMPTY STRING");
            return runType;
        }
        // The host name is compared exactly, including case, with prodHost and then testHost.
        // Neither comparison matches a differently cased name.
        String myHost = new String(host.getHostName());

        // RUN TYPE IS DERIVED FROM THE PARENT DIRECTORY NAME, DEPENDING ON WHETHER WE ARE ON
        // THE PRODUCTION HOST, THE TEST HOST OR SOME OTHER (LOCAL) SYSTEM
        if (myHost.equals(prodHost))
        {
            // ONLY IF IT CONTAINS CERT IN PATH DO WE WANT TO USE CERT RUN TYPE
            if (dir.matches(".*_Cert.*"))
            {
                runType = "Cert";
            }
            else
            {
                runType = "Prod";
            }
        }
        // TEST SYSTEM
        else if (myHost.equals(testHost))
        {
            if (dir.matches(".*_Stage.*"))
            {
                runType = "Stage";
            }
            else if (dir.matches(".*_Dev.*"))
            {
                runType = "Dev";
            }
            else if (dir.matches(".*_Test.*"))
            {
                runType = "Test";
            }
            else
            {
                runType = "Stage";
            }
        }
        // LOCAL DEVELOPMENT/TEST
        else if (dir.matches(".*X12Dev.*"))
        {
            runType = "Dev";
        }
        else if (dir.matches(".*X12Test.*"))
        {
            runType = "Test";
        }
        else if (dir.matches(".*X12Stage.*"))
        {
            runType = "Stage";
        }
        else if (dir.matches(".*X12Cert.*"))
        {
            runType = "Cert";
        }
        else if (dir.matches(".*Test.*"))
        {
            runType = "Stage";
        }
        else if (dir.matches(".*Cert.*"))
        {
            runType = "Cert";
        }
        else if (dir.matches(".*Prod.*"))
        {
            runType = "Prod";
        }
        else
        {
            // Nothing matched, for example with D:\EDIIN\out, so the local case falls back to Prod
            // just as an explicit Prod path does.
            runType = "Prod";
        }

        return runType;
    }

    public static void copyFile(File fromFile, File toFile) throws Exception
    {
        copyFile(fromFile.getPath(), toFile.getPath());
    }

    /**
     * An exception from copyFile propagates before the delete, so the source stays in place. The
     * exists check tests toFile's own path; when copyFile has zipped to a name ending in .zip,
     * that path is the archive.
     */
    public static void moveFile(File fromFile, File toFile) throws Exception
    {
        copyFile(fromFile.getPath(), toFile.getPath());
        // NOW TEST TO SEE THAT FILE EXISTS BEFORE YOU DELETE SOURCE
        if (toFile.exists())
        {
            fromFile.delete();
        }
    }

    /**
     * A zip source, or any target not ending in .zip, is copied byte for byte into a freshly
     * truncated file. For example, a.txt to b.zip is zipped, while a.zip to b.zip and a.txt to
     * b.txt are plain copies. The .zip tests ignore case.
     */
    public static void copyFile(String sin, String sout) throws Exception
    {
        File in = new File(sin);
        File out = new File(sout);

        // a non-zip source going to a target ending in .zip is added to a zip archive
        // instead of being copied
        //
        if ((sin.toLowerCase().endsWith(".zip")) || (!sout.toLowerCase().endsWith(".zip")))
        {
            try (FileChannel sourceChannel = new FileInputStream(in).getChannel();
                 FileChannel destinationChannel = new FileOutputStream(out).getChannel())
            {
                long blocksize = 100000;	// default blocksize (100K) increase to speed up copy 
                long position;
                // transferTo moves at most blocksize bytes starting at position and returns the
                // count moved, which advances position. The loop ends once position reaches the
                // source size, which is read again on each pass. A 250000-byte file takes three
                // passes of 100000, 100000 and 50000 bytes. Both channels close when the try block
                // ends, including after an error.
                for (position = 0; position < sourceChannel.size(); position += sourceChannel.transferTo(position, blocksize, destinationChannel))
                {}
            }
        }
        else
        {
            addToZip(sin, sout);
        }

    }

    public static void addToZip(File fromFile, File toFile) throws Exception
    {
        addToZip(fromFile.getPath(), toFile.getPath());
    }

    /**
     * Writes a new archive holding one entry named after the input file. The output file is opened
     * with truncation, so an existing archive of that name is replaced rather than extended. .ZIP
     * is appended when sout does not end in zip, and the test has no dot, so report.zip is kept as
     * is and report becomes report.ZIP.
     */
    public static void addToZip(String sin, String sout) throws Exception
    {
        String zipExt = "";
        String myName = "MHSSystem::addToZip ";

        if (!sout.toLowerCase().endsWith("zip"))
        { // if already appended with .zip, then don't append again
            zipExt = ".ZIP";
        }

        File fIn = new File(sin);
        File fOut = new File(sout + zipExt);
        int BUFFER = 2048;

        System.out.println(myName + "Adding: [" + fIn.getPath() + "] TO ZIP FILE [" + fOut.getPath() + "]");
        try (FileOutputStream dest = new FileOutputStream(fOut.getPath());
             FileInputStream fi = new FileInputStream(fIn.getPath()))
        {
            BufferedInputStream origin = null;
            // The buffered stream wraps dest, so closing this ZipOutputStream at the end finishes
            // the entry, writes the archive's central directory and flushes it to the file.
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];

            origin = new BufferedInputStream(fi, BUFFER);
            ZipEntry entry = new ZipEntry(fIn.getName());
            out.putNextEntry(entry);
            int count;
            // read returns up to BUFFER bytes and -1 at end of input. Only count bytes are
            // written, so the last partial buffer adds no stale data.
            while ((count = origin.read(data, 0, BUFFER)) != -1)
            {
                out.write(data, 0, count);
            }

            origin.close();
            out.close();
        }
        catch (Exception e)
        {
            // Errors are printed and rethrown, so moveFile keeps the source when no whole
            // archive was written.
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Uses status New and retry count 3.
     */
    public static boolean insertForFTP(File file, String ftpFileConfigID)
    {
        return insertForFTP(file, ftpFileConfigID, "New", "3");
    }

    public static boolean insertForFTP(File file, String ftpFileConfigID, String ftpStatus)
    {
        return insertForFTP(file, ftpFileConfigID, ftpStatus, "3");
    }

    /**
     * Adds one row to FTP_FILE_TAB that describes the file for a later transfer step, through a
     * connection from getSQLDBConnection. Returns true only when execute completes without error.
     * Any Throwable gives false, a console message, and an error email that holds the SQL text and
     * the stack trace; a null connection also ends in that branch. Retry count and status are
     * bound as strings.
     */
    public static boolean insertForFTP(File file, String ftpFileConfigID, String ftpStatus, String ftpRetry)
    {
        String myName = "MHSSystem::insertForFTP ";
        String insert = "";
        boolean status = false; //true means that insert has succeeded, false means it failed

        try
        {
            Connection conn = getSQLDBConnection();
            insert = "INSERT INTO FTP_FILE_TAB " +
                     "(ftp_file_config_id,source_file,retry_count," +
                     "status,file_size,create_date) " + "VALUES (?, ?, ?, ?, ?, ?)";
            System.out.println("EXECUTING [" + insert + "]");
            PreparedStatement pstmt = conn.prepareStatement(insert);
            pstmt.setString(1, ftpFileConfigID); //id
            pstmt.setString(2, file.getPath()); //file path
            pstmt.setString(3, ftpRetry); //retry count (default 3)
            pstmt.setString(4, ftpStatus); //status (default New)
            // File.length() returns 0 for a missing file, so a row is still inserted in that case,
            // with size 0.
            pstmt.setLong(5, file.length()); //file size
            pstmt.setString(6, new Time().getSqlDateTime()); //creation date
            pstmt.execute();
            pstmt.close();
            conn.close();
            status = true;
        }

        catch (Throwable t)
        {
            status = false;
            String subj = myName + " ERROR INSERTING FILE [" + file.getPath() + "] INTO FTP_FILE TAB";
            String msg = subj + "\nUNABLE TO EXECUTE SQL INSERT STATMENT **********\n" + insert +
                         "**********\n\n" + " FILE [" + file.getPath() + "]\nNOT INSERTED FOR FTP\n\n" + getStackTrace(t);
            System.out.println(msg);
            Email.err(subj, msg);
        }

        return status;
    }

    /**
     * Reads the instance name stored under the lowercased run type in the db properties. Host and
     * port are then read under that instance, and user and password under instance.runtype. For
     * example, run type Prod with prod=ORCL reads orcl.host, orcl.port, orcl.prod.user and
     * orcl.prod.pass. Missing values are only reported, and the connection is still attempted with
     * them.
     */
    public static Connection getDBConnectionForRunType(String runType) throws SQLException
    {
        Connection conn = null;
        runType = runType.toLowerCase();

        // An empty run type returns null without opening anything. A null run type fails earlier,
        // on toLowerCase.
        if (runType.equals(""))
        {
            System.out.println("RUN TYPE IS EMPTY, RETURN NULL OBJECT");
        }
        else
        {
            System.out.println("Getting DB Connection for run type [" + runType + "]");

            String instance = pDBProperties.getProperty(runType, "");

            if (instance.equals(""))
            {
                System.out.println("INSTANCE NOT DEFINED FOR RUN TYPE [" + runType + "], RETURN NULL OBJECT");
            }
            else
            {
                instance = instance.toLowerCase();
                // This local host hides the static HostInfo field for the rest of this block.
                String host = pDBProperties.getProperty(instance + ".host", "");
                String port = pDBProperties.getProperty(instance + ".port", "");
                String user = pDBProperties.getProperty(instance + "." + runType + ".user", "");
                String pass = pDBProperties.getProperty(instance + "." + runType + ".pass", "");
                String oldpass = pDBProperties.getProperty(instance + "." + runType + ".oldpass", "");

                orathinconnection thinConn = new orathinconnection();

                if (host.equals(""))
                {
                    System.out.println("HOST NOT DEFINED FOR INSTANCE [" + instance + "], RETURN NULL OBJECT");
                }
                if (port.equals(""))
                {
                    System.out.println("PORT NOT DEFINED FOR INSTANCE [" + instance + "], RETURN NULL OBJECT");
                }
                if (user.equals(""))
                {
                    System.out.println("USER NOT DEFINED FOR INSTANCE [" + instance + "], RETURN NULL OBJECT");
                }
                if (pass.equals(""))
                {
                    System.out.println("PASS NOT DEFINED FOR INSTANCE [" + instance + "], RETURN NULL OBJECT");
                }
                // on failure with the current password, retry with the previous password if one is defined
                try
                {
                    // If the first attempt fails and no old password is set, the exception is
                    // dropped and null is returned. If the old password also fails, that second
                    // exception reaches the caller.
                    conn = thinConn.getOraThinConnection(user, pass, host, port, instance);
                }
                catch (SQLException e)
                {
                    if (!oldpass.equals(""))
                    {
                        System.out.println("FAILED TO CONNECT USING CURRENT PASSWORD, TRYING WITH PREVIOUS PASSWORD");
                        try
                        {
                            conn = thinConn.getOraThinConnection(user, oldpass, host, port, instance);
                        }
                        catch (SQLException e2)
                        {
                            throw e2;
                        }
                    }
                }
            }
        }
        return conn;
    }

    /**
     * Any non-blank value counts whatever its text, so rm.host.node1=false still returns true. For
     * example, host Node1 is checked as rm.host.node1 and then as rm.host.NODE1, so a mixed-case
     * key such as rm.host.Node1 is never matched.
     */
    public static boolean isRampManager()
    {
        // Returns true when the system properties define a non-empty
        // rm.host.<hostname> entry (lower or upper case host name) for this host
        //
        String myHost = host.getHostName().trim().toLowerCase();

        String mylcRMFlag = pSysProperties.getProperty("rm.host." + myHost.toLowerCase(), "").trim().toLowerCase();
        String myucRMFlag = pSysProperties.getProperty("rm.host." + myHost.toUpperCase(), "").trim().toLowerCase();

        if (!(mylcRMFlag.trim().equals("")))
        {
            return true;
        }

        if (!(myucRMFlag.toLowerCase().trim().equals("")))
        {
            return true;
        }

        return false;
    }

    public static String getSystemType()
    {
        return getSystemType("dev", System.out);
    }

    /**
     * Resolution order is an explicit xengine.host.<host> value (lowercase key, then uppercase
     * key), then a match of the host against the prod, qa and dev host keys, then sysDefault.
     * Explicit values are lowercased, so xengine.host.node1=QA returns qa. Only an empty
     * sysDefault leads to the email and an empty result. The no-argument form passes dev and
     * therefore never returns an empty string.
     */
    public static String getSystemType(String sysDefault, PrintStream p)
    {

        // DETERMINES WHAT SYSTEM WE'RE RUNNING ON IN ORDER TO SELECT DATA FROM
        // PROPER SYSTEM
        //
        String methodName = "MHSSystem::getSystemType ";
        String dev = pSysProperties.getProperty("xengine.dev.host", "").trim().toLowerCase();
        String qa = pSysProperties.getProperty("xengine.qa.host", "").trim().toLowerCase();
        String prod = pSysProperties.getProperty("xengine.prod.host", "").trim().toLowerCase();
        String myHost = host.getHostName().trim().toLowerCase();

        String systemType = "";

        String mylcSysType = pSysProperties.getProperty("xengine.host." + myHost.toLowerCase(), "").trim().toLowerCase();
        String myucSysType = pSysProperties.getProperty("xengine.host." + myHost.toUpperCase(), "").trim().toLowerCase();

        // if there is a value defined for a key with my host name then use
        // that value otherwise test to see if the name is right
        if (!(mylcSysType.toLowerCase().trim().equals("")))
        {
            systemType = mylcSysType;
        }
        else if (!(myucSysType.toLowerCase().trim().equals("")))
        {
            systemType = myucSysType;
        }
        // if not one of the specials hostnames defined in the configuration file then decide which system type you are on
        // these are the only values defined for the system type dev, qa & prod
        else if (myHost.toLowerCase().equals(prod))
        {
            systemType = "prod";
        }
        else if (myHost.toLowerCase().equals(qa))
        {
            systemType = "qa";
        }
        else if (myHost.toLowerCase().equals(dev))
        {
            systemType = "dev";
        }
        else
        {
            p.println("UNABLE TO DETERMINE RUNTIME HOST TYPE FOR [" +
                      myHost + "], Defaulting to [" + sysDefault + "]");
            systemType = sysDefault;
            if (sysDefault.equals(""))
            {
                String subj = methodName + "UNABLE TO DETERMINE RUNTIME HOST TYPE FOR [" + myHost + "]";
                String msg = subj + "\nHOST [" + myHost + "] NOT DEFINED in SYSTEM PROPERTIES FILE" + "\nRETURNING \"\" BECAUSE NO DEFAULT SYSTEM SHOULD BE RETURNED";
                p.println(msg);
                systemType = "";
                Email.email(subj, msg);
            }
        }

        return systemType;
    }

    public static Connection getSQLDBConnectionForSystem(String prefix) throws Exception
    {
        // The prefix is joined to the system type, so prefix ftp on a qa host reads keys starting
        // with ftp.qa.
        return getSQLDBConnection(System.out, prefix + "." + getSystemType());
    }

    public static Connection getSQLDBConnectionForSystem(String prefix, PrintStream log) throws Exception
    {
        return getSQLDBConnection(log, prefix + "." + getSystemType());
    }

    public static Connection getSQLDBConnection(PrintStream log) throws Exception
    {
        return getSQLDBConnection(log, getSystemType());
    }

    public static Connection getSQLDBConnection(String prefix) throws Exception
    {
        return getSQLDBConnection(System.out, prefix);
    }

    public static Connection getSQLDBConnection() throws Exception
    {
        return getSQLDBConnection(System.out, getSystemType());
    }

    /**
     * Keys come from the SQL db file under the prefix, and the password from the dbpass file under
     * prefix.sql.pass. Driver and URL fall back to default.driver and default.url. An empty prefix
     * means the current system type. getSystemType runs on every call, even when a prefix is
     * given, only to supply that fallback.
     */
    public static Connection getSQLDBConnection(PrintStream log, String prefix) throws Exception
    {
        String method = "getSQLDBConnection ";
        String systemType = getSystemType();

        if (prefix.equals(""))
        {
            prefix = systemType;
        }

        String defaultDriver = pSQLDBProperties.getProperty("default.driver", "");
        String defaultURL = pSQLDBProperties.getProperty("default.url", "");

        String driver = pSQLDBProperties.getProperty(prefix + ".driver", "");
        String sqlServer = pSQLDBProperties.getProperty(prefix + ".sqlserver", "");
        String user = pSQLDBProperties.getProperty(prefix + ".user", "");
        String pass = pDBPassProperties.getProperty(prefix + ".sql.pass", "");
        String oldpass = pDBPassProperties.getProperty(prefix + ".sql.oldpass", "");

        String url = pSQLDBProperties.getProperty(prefix + ".url", "");

        if (driver.equals(""))
        {
            driver = defaultDriver;
        }
        if (url.equals(""))
        {
            url = defaultURL;
        }

        // Missing settings are only logged. An empty driver then makes Class.forName throw
        // ClassNotFoundException, which reaches the caller.
        if (driver.equals(""))
        {
            log.println("SQL DRIVER NOT DEFINED FOR  [" + prefix + "], IN PROPERTIES FILE [" + sSQLDBProperties + "] RETURNING NULL OBJECT");
        }
        if (url.equals(""))
        {
            log.println("SQL URL NOT DEFINED FOR  [" + prefix + "], IN PROPERTIES FILE [" + sSQLDBProperties + "] RETURNING NULL OBJECT");
        }
        if (user.equals(""))
        {
            log.println("SQL USER NOT DEFINED FOR [" + prefix + "], IN PROPERTIES FILE [" + sSQLDBProperties + "] RETURNING NULL OBJECT");
        }
        if (pass.equals(""))
        {
            log.println("SQL PASS NOT DEFINED FOR [" + prefix + "], IN PROPERTIES FILE [" + sDBPassProperties + "] RETURNING NULL OBJECT");
        }

        // The log writer set below prints to the System.out current at the time of the call. It
        // stays in force for all DriverManager use in the process, not just this connection.
        log.println("DRIVER [" + driver + "]");
        // Load the driver before getting connection to database using SQL Server  
        Class.forName(driver);

        // turn on logging for troubleshooting connection problems
        DriverManager.setLogWriter(new PrintWriter(System.out));

        // Set the SQL  connection pieces together         
        url = url + sqlServer;

        Connection conn = null;
        try
        {
            log.println("GETTING SQL CONNECTION - URL [" + url + "], USER [" + user + "]");
            conn = DriverManager.getConnection(url, user, pass);
        }
        catch (SQLException e)
        {
            // The retry runs only when the old password is non-empty and differs from the current
            // one; otherwise the failure is dropped and null is returned. An error on the retry
            // reaches the caller.
            if (!oldpass.equals("") && !oldpass.equals(pass))
            {
                log.println("FAILED TO CONNECT USING CURRENT PASSWORD, TRYING WITH PREVIOUS PASSWORD");
                try
                {
                    conn = DriverManager.getConnection(url, user, oldpass);
                }
                catch (Exception e2)
                {
                    throw e2;
                }
            }
        }
        return conn;
    }

    public static Connection getORACLEDBConnection() throws Exception
    {
        return getORACLEDBConnection(System.out, getSystemType());
    }

    public static Connection getORACLEDBConnection(PrintStream log) throws Exception
    {
        return getORACLEDBConnection(log, getSystemType());
    }

    public static Connection getORACLEDBConnection(String prefix) throws Exception
    {
        return getORACLEDBConnection(System.out, prefix);
    }

    public static Connection getORACLEDBConnection(PrintStream log, String prefix) throws Exception
    {
        String method = "MHSSystem::getORACLEDBConnection ";
        // PROPERTY FILE INFO FOR ORACLE CONNECTION STRING
        String host = pORACLEDBProperties.getProperty(prefix + ".host", "");
        String port = pORACLEDBProperties.getProperty(prefix + ".port", "");
        String instance = pORACLEDBProperties.getProperty(prefix + ".instance", "");
        String service = pORACLEDBProperties.getProperty(prefix + ".service", "");

        Connection conn = null;
        int iAttempts = 1;
        String user = pORACLEDBProperties.getProperty(prefix + ".user", "");

        String pass = pDBPassProperties.getProperty(prefix + ".oracle.pass", "");
        String oldpass = pDBPassProperties.getProperty(prefix + ".oracle.oldpass", "");

        String driver = pORACLEDBProperties.getProperty(prefix + ".driver", "");

        String url = pORACLEDBProperties.getProperty(prefix + ".url", "");

        // report the components of the URL that are not specified in the properties file
        if (host.equals(""))
        {
            log.println("ORACLE HOST NOT DEFINED FOR  [" + prefix + "], IN PROPERTIES FILE [" + sORACLEDBProperties + "] RETURNING NULL OBJECT");
        }
        if (port.equals(""))
        {
            log.println("ORACLE PORT NOT DEFINED FOR  [" + prefix + "], IN PROPERTIES FILE [" + sORACLEDBProperties + "] RETURNING NULL OBJECT");
        }
        if (instance.equals(""))
        {
            log.println("ORACLE INSTANCE NOT DEFINED FOR  [" + prefix + "], IN PROPERTIES FILE [" + sORACLEDBProperties + "] RETURNING NULL OBJECT");
        }
        if (url.equals(""))
        {
            log.println("ORACLE URL NOT DEFINED FOR  [" + prefix + "], IN PROPERTIES FILE [" + sORACLEDBProperties + "] RETURNING NULL OBJECT");
        }
        if (user.equals(""))
        {
            log.println("ORACLE USER NOT DEFINED FOR [" + prefix + "], IN PROPERTIES FILE [" + sORACLEDBProperties + "] RETURNING NULL OBJECT");
        }
        if (pass.equals(""))
        {
            log.println("ORACLE PASS NOT DEFINED FOR [" + prefix + "], IN PROPERTIES FILE [" + sDBPassProperties + "] RETURNING NULL OBJECT");
        }
        if (service.equals(""))
        {
            log.println("ORACLE SERVICE NOT DEFINED FOR [" + prefix + "], IN PROPERTIES FILE [" + sORACLEDBProperties + "] RETURNING NULL OBJECT");

        }

        // The settings checks above only log. An empty or unknown driver makes this line throw
        // before any connection attempt.
        Class.forName(driver);

        // a service name replaces host:port:instance and allows several connection attempts
        String fullURL = url + host + ":" + port + ":" + instance;
        if (!(service.trim().equals("")))
        {
            fullURL = url + service;
            iAttempts = 10;
        }
        log.println("GETTING ORACLE CONNECTION - URL [" + fullURL + "], USER [" + user + "]");
        // Attempts follow one another with no pause. A failure whose message contains the invalid
        // username/password code is retried with the old password when that password is set and
        // differs. If the retry fails with the same code, an Exception ends the method; any other
        // failure just counts as a failed attempt. After the last failed attempt, null is
        // returned.
        for (int i = 0; i < iAttempts; i++)
        {
            try
            {
                conn = DriverManager.getConnection(fullURL, user, pass);
            }
            catch (Throwable t)
            {
                String sTrace = getStackTrace(t);
                log.println("STACK TRACE [" + sTrace + "]");
                if (!oldpass.equals("") && !oldpass.equals(pass) && t.getMessage().indexOf("ORA-01017: invalid username/password; logon denied") > -1)
                {
                    log.println("FAILED TO CONNECT USING CURRENT PASSWORD, TRYING WITH PREVIOUS PASSWORD");
                    try
                    {
                        conn = DriverManager.getConnection(fullURL, user, oldpass);
                    }
                    catch (Throwable t2)
                    {
                        String sTrace2 = getStackTrace(t2);
                        log.println(sTrace2);
                        if (t2.getMessage().indexOf("ORA-01017: invalid username/password; logon denied") > -1)
                        {
                            throw new Exception("UNABLE TO GET ORACLE CONNECTION!");
                        }
                    }
                }
            }

            log.println("CONNECTION IS [" + conn + "]");

            if (conn == null)
            {
                log.println("ATTEMPT [" + (i + 1) + "] OF [" + iAttempts + "] FAILED");
            }
            else
            {
                break;
            }
        }

        return conn;
    }

    /**
     * Prints the trace into a byte buffer and returns it as text in the platform default charset.
     * Used where a trace has to go into an email or a single log string.
     */
    public static String getStackTrace(Throwable t)
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(buffer, true);
        t.printStackTrace(p);
        return buffer.toString();
    }

    // TAKE THE INPUT FILENAME AND CONVERT IT TO AN ENTERPRISE STYLE FILE NAME THAT CAN BE ACCESSED
    // FROM OTHER STATIONS
    public static String getUNCFileName(String s)
    {
        return getUNCFileName(new File(s));
    }

    /**
     * Relative paths are made absolute first, then a leading drive letter and colon are removed.
     * For example, C:\EDI\log\a.txt on host h1 becomes \\h1\EDI\log\a.txt. A Unix path has no
     * drive and is appended unchanged after the host.
     */
    public static String getUNCFileName(File f)
    {
        return "\\\\" + host.getHostName() + f.getAbsolutePath().replaceAll("^.:", "");
    }

    /**
     * Fills every static directory and properties field. The instance itself has no fields, so the
     * sys field and refresh call this only for those effects. Order matters: the sys properties
     * load first because they name the other five files and the test and prod hosts.
     */
    public MHSSystem()
    {

        // NOTE: System.out and System.err not reset at this point.
        // If you want MHSSystem logging then you must initialize system out and system err before
        // creating MHSSystem.
        System.out.println("MHSSystem CONSTRUCTOR CALLED: " + (new Time()).getReportLongDateTime());

        String myName = "MHSSystem::CONSTRUCTOR ";
        String filesep = System.getProperty("file.separator");

        // A backslash separator means Windows. drive starts as D: and becomes C: when C:\EDI
        // exists. drive is static, so once it is set to C:, a later refresh keeps C:.
        if (filesep.equals("\\"))
        {
            // Determine if station OR DEV or TEST:
            File fStation = new File("C:\\EDI");

            if (fStation.isDirectory())
            {
                drive = "C:";
                System.out.println("SETTING DRIVE TO [" + drive + "]");
            }

            String approot = drive + "\\EDI\\";
            sPropdir = approot + "Properties\\";
            sLogdir = approot + "log\\";
            // Note if both station and other then both have to have clientdir and customclientdir!!!!
            sClientdir = drive + "\\EDIIN\\ClientProp\\Auto\\";
            sCustomclientdir = drive + "\\EDIIN\\ClientProp\\Custom\\";
            sPersistdir = sPropdir + "persist\\";
        }

        else
        {
            // OK to have same sPropdir and sLogdir for Development on a Unix Server.
            sPropdir = "/datagate/properties/";
            // The Unix layout uses fixed absolute directories with no drive lookup, and each one
            // ends with a slash for concatenation.
            sLogdir = "/datagate/log/";

            // DEFAULT CLIENT DIRECTORIES FOR UNIX FILE SERVER
            sClientdir = "/datagate/clients/";
            sCustomclientdir = "/datagate/customclients/";

            sPersistdir = sPropdir + "persist/";
        }

        // A missing sys properties file gives an empty set. Every name below then falls back to
        // its default, for example db.properties under the properties directory.
        pSysProperties = getProperties(sPropdir + sSysProperties);

        // Set up environment variables for host names
        testHost = pSysProperties.getProperty("test.host", defaultTestHost);
        prodHost = pSysProperties.getProperty("prod.host", defaultProdHost);

        sEmailProperties = sPropdir + pSysProperties.getProperty("email.properties", "email.properties");
        pEmailProperties = getProperties(sEmailProperties);

        sDBProperties = sPropdir + pSysProperties.getProperty("db.properties", "db.properties");
        pDBProperties = getProperties(sDBProperties);

        sDBPassProperties = sPropdir + pSysProperties.getProperty("dbpass.properties", "dbpass.properties");
        pDBPassProperties = getProperties(sDBPassProperties);

        sSQLDBProperties = sPropdir + pSysProperties.getProperty("sqldb.properties", "sqldb.properties");
        pSQLDBProperties = getProperties(sSQLDBProperties);

        sORACLEDBProperties = sPropdir + pSysProperties.getProperty("oracledb.properties", "oracledb.properties");
        pORACLEDBProperties = getProperties(sORACLEDBProperties);

        sExpandStringProperties = sPropdir + pSysProperties.getProperty("expandstring.properties", "expandstring.properties");
        pExpandStringProperties = getProperties(sExpandStringProperties);

    }

    /**
     * Each starts empty, so the getters never return null. Class initialization runs these lines
     * before sys below, so the objects loaded by the constructor replace these empty ones and are
     * not overwritten by them.
     */
    private static Properties pSysProperties = new Properties();
    private static Properties pExpandStringProperties = new Properties();
    private static Properties pEmailProperties = new Properties();
    private static Properties pDBProperties = new Properties();
    private static Properties pSQLDBProperties = new Properties();
    private static Properties pORACLEDBProperties = new Properties();
    private static Properties pDBPassProperties = new Properties();
    private static Connection SQLconn = null;

    // must be initialized after the properties fields above so the constructor's values are kept
    private static MHSSystem sys = new MHSSystem();

    /**
     * Manual connectivity check. It reloads the configuration, connects with the SQL settings for
     * the current system type, and runs a statement for value 1 that tries to record the value as
     * unique. A primary key violation in the error text marks the value as a duplicate, and the
     * table is then queried for when the value was added. Other errors are ignored.
     */
    public static void main(String[] args)
    {
        // Class initialization has already run the constructor once, so this call loads every file
        // a second time.
        new MHSSystem();
        System.out.println("HOSTNAME [" + host.getHostName() + "]");
        System.out.println("PROPERTIES DIR =[" + sPropdir + "]");

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        boolean dupe = false;

        String value = "1";
        try
        {
            conn = MHSSystem.getSQLDBConnection();
            System.out.println("is.Closed() returns [" + conn.isClosed() + "]");
            stmt = conn.createStatement();
            rs = stmt.executeQuery("insertUnique_Trans_ID_Check_Tab " + "'" + value + "'");
            while (rs.next())
            {
                System.out.println("Result [" + rs.getString(2) + "]");
            }

        }
        catch (Exception e)
        {
            // Insert of unique identifier resulted in violation in key constraint
            String msg = e.toString();
            // Only the message text decides whether the failure was a duplicate. An error worded
            // any other way leaves dupe false, and the method ends without printing anything about
            // it.
            if (msg.matches(".*Violation of PRIMARY KEY constraint.*"))
            {
                dupe = true;
            }
        }

        if (dupe)
        {
            System.out.println("Value is duplicate, cannot insert into table");

            // Fetch timestamp for when key was inserted
            try
            {
                stmt = conn.createStatement();
                rs = stmt.executeQuery("select * from unique_trans_id_check_tab where (trans_id ='" + value + "')");
                // Column 2 of the first matching row holds the value printed as the time the value
                // was added.
                if (rs.next())
                {
                    System.out.println("VALUE [" + value + "] WAS ADDED ON  [" + rs.getString(2) + "]");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
