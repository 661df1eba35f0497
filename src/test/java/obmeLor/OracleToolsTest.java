/*
 * Runs the EDI tools against a file-based H2 database in Oracle mode, a local GreenMail SMTP
 * server and the zip programs found on PATH, then checks the files, rows and mails they leave
 * behind. connectProperties must run before db() or runHostResponseAck, because it sets the url
 * field that both reuse; each test's own temporary folder gives it a new database. Programs that
 * end with System.exit run in child JVMs through java and start. HostResponseAck and InputScan837
 * run in this JVM, so the SQLJ default connection is closed after each run. The /EDI folders are
 * shared by every test and run, so file names carry System.nanoTime() and are deleted in finally.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import elvivia.MHSSystem;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.ref.DefaultContext;

/**
 * The Oracle-side tools on the H2 stand-in (a fresh database per test from stubs/oracle/schema.sql),
 * the pkzip25 stand-in and GreenMail.
 */
public class OracleToolsTest {

    /**
     * JUnit gives each test a new directory, so the database file under tmp/db is new for each
     * test.
     */
    @TempDir
    Path tmp;

    /**
     * Stays null until connectProperties runs, and db() opens this same url.
     */
    private String url;

    /** Writes a connect.properties for a fresh database under tmp and returns its path. */
    private String connectProperties() throws Exception {
        // H2 runs the INIT script each time a connection opens, and MODE=Oracle lets the schema
        // and the tools use Oracle forms such as sequence .nextval, dual and SYSDATE.
        url = "jdbc:h2:" + tmp.resolve("db/edi") + ";MODE=Oracle;INIT=RUNSCRIPT FROM '" + new File("stubs/oracle/schema.sql").getAbsolutePath() + "'";
        Path p = tmp.resolve("connect.properties");
        // Backslashes are doubled because the properties format reads a backslash as an escape, so
        // a Windows path C:\t is written as C:\\t and read back as C:\t.
        Files.writeString(p, "sqlj.url=" + url.replace("\\", "\\\\") + "\nsqlj.user=edi\nsqlj.password=edi\n");
        return p.toString();
    }

    private Connection db() throws Exception {
        // Uses the same url and credentials written into connect.properties, so the test sees the
        // rows the program wrote.
        return DriverManager.getConnection(url, "edi", "edi");
    }

    /**
     * Binds args in order to the 1-based placeholders and lets setObject choose the SQL type from
     * each Java value.
     */
    private static void exec(Connection c, String sql, Object... args) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.execute();
        }
    }

    /**
     * Flattens the result to text: columns are joined by "|" and each row ends in "\n". A SQL NULL
     * appears as "null" because StringBuilder appends a null String that way, so row (2, NULL)
     * gives "2|null\n". No rows gives "".
     */
    private static String query(Connection c, String sql, Object... args) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                sb.append('\n');
            }
            return sb.toString();
        }
    }

    /** Runs a program in its own JVM (it ends with System.exit) with stubs/ on PATH. */
    private static Process start(File dir, String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
        // The stubs folder is put first, so a program there wins over one with the same name later
        // on PATH.
        pb.environment().put("PATH", new File("stubs").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        return pb.start();
    }

    private static Process java(File dir, String... args) throws Exception {
        // Three slots come before args: the java binary, "-cp" and the class path. For example,
        // args ("obmeLor.EDI_Zip", props) give a five-element command.
        String[] cmd = new String[args.length + 3];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        // The child gets this JVM's class path, so it can load both the test classes and the
        // tools.
        cmd[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, cmd, 3, args.length);
        return start(dir, cmd);
    }

    private static String unzip(Path zip, String password) throws Exception {
        // unzip -p writes the stored file's contents to stdout and -P supplies the password.
        // Stdout is read to the end before waitFor, so the child never waits on a full pipe.
        Process p = start(new File("."), "unzip", "-p", "-P", password, zip.toString());
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** HostResponseAck's fixed ACK folders. */
    @BeforeAll
    public static void makeAckFolders() {
        // Four folder names times three transaction folders gives twelve ACK folders, each with
        // archive and errors below it; mkdirs does nothing for folders that already exist.
        for (String s : new String[] {"AMISYS", "AMISYSMHP", "SLCCAPS", "STLCAPS"}) {
            for (String t : new String[] {"837PI", "834I", "837II"}) {
                new File("/EDI/" + s + "/ACK/" + t + "/archive").mkdirs();
                new File("/EDI/" + s + "/ACK/" + t + "/errors").mkdirs();
            }
        }
    }

    /** Runs HostResponseAck.main on the fixed ACK folders with GreenMail as its SMTP server and returns the mails it sent; it points System.err at its log. */
    private MimeMessage[] runHostResponseAck() throws Exception {
        // Saved so the finally block can undo the redirect and later tests do not write into
        // ack.log.
        PrintStream err = System.err;
        // A dynamic port avoids clashing with anything else listening on the default test port.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        // The previous values are kept so the finally block can put back exactly what was there
        // before.
        String port = System.getProperty("mail.smtp.port");
        String host = System.getProperty("mail.smtp.host");
        try {
            System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
            // connectProperties resolves the same tmp paths again, so the program opens the
            // database the test has just filled.
            HostResponseAck.main(new String[] {tmp.resolve("ack.log").toString(), "false", connectProperties()});
            return mail.getReceivedMessages();
        } finally {
            System.setErr(err);
            // Closes the connection held by the SQLJ default context after the run.
            DefaultContext.getDefaultContext().getConnection().close();
            mail.stop();
            // An absent property is cleared rather than set, because System.setProperty throws on
            // a null value.
            if (port == null) System.clearProperty("mail.smtp.port"); else System.setProperty("mail.smtp.port", port);
            if (host == null) System.clearProperty("mail.smtp.host"); else System.setProperty("mail.smtp.host", host);
        }
    }

    private static String header(int length, String h03) {
        // "H12345" (6 chars) plus the 2-char h03 plus length - 8 x's makes a line of exactly
        // length chars before the newline; header(416, "FR") gives 6 + 2 + 408 = 416.
        return "H12345" + h03 + "x".repeat(length - 8) + "\n";
    }

    @Test
    public void hostResponseAckRecordsFrAndArchives() throws Exception {
        // nanoTime keeps the name unique in the shared /EDI folder between runs.
        String sub = "I5ACK" + System.nanoTime();
        Path ack = Path.of("/EDI/AMISYS/ACK/837PI/" + sub + "_1.txt");
        connectProperties();
        try (Connection c = db()) {
            // In a new database the sequence gives this row ftp_file_id 1. The ack file below is
            // named after sub, the same name as this row's end_file.
            exec(c, "insert into ftp_file_tab (ftp_file_id, ftp_file_config_id, source_file, end_file, status, file_size)"
                    + " values (ftp_file_seq.nextval, 7, ?, ?, 'Success', 99)", "/out/" + sub + ".x12", "/in/" + sub + ".txt");
        }
        Path archived = Path.of("/EDI/AMISYS/ACK/837PI/archive/" + sub + "_1.txt");
        Files.writeString(ack, header(416, "FR"));
        try {
            runHostResponseAck();
            // The processed ack must have moved into archive/ and left the ACK folder.
            assertTrue(Files.exists(archived) && !Files.exists(ack));
            try (Connection c = db()) {
                // The original row gets acknowledgment FR. A second row, id 2, copies its config
                // id, source file and size with status New and no acknowledgment.
                assertEquals("1|7|/out/" + sub + ".x12|Success|99|FR\n2|7|/out/" + sub + ".x12|New|99|null\n",
                        query(c, "select ftp_file_id, ftp_file_config_id, source_file, status, file_size, acknowledgment from ftp_file_tab order by 1"));
            }
        } finally {
            // Both paths are removed even on failure, because the /EDI folders outlive the test.
            Files.deleteIfExists(ack);
            Files.deleteIfExists(archived);
        }
    }

    /** After a good file, an empty file is mailed and goes to errors/, and so does a header file whose name has no "_" (not found). */
    @Test
    public void hostResponseAckSendsAnEmptyFileAndANameWithoutUnderscoreToErrors() throws Exception {
        String sub = "I5OK" + System.nanoTime();
        connectProperties();
        try (Connection c = db()) {
            exec(c, "insert into ftp_file_tab (ftp_file_id, ftp_file_config_id, source_file, end_file, status, file_size)"
                    + " values (ftp_file_seq.nextval, 7, ?, ?, 'Success', 99)", "/out/" + sub + ".x12", "/in/" + sub + ".txt");
        }
        // The good and empty files sit in different transaction folders, and the bare name has no
        // "_N" part.
        Path good = Path.of("/EDI/AMISYS/ACK/837PI/" + sub + "_1.txt"), empty = Path.of("/EDI/AMISYS/ACK/834I/" + sub + "_2.txt");
        Path bare = Path.of("/EDI/AMISYS/ACK/837II/" + sub + ".txt");
        Files.writeString(good, header(416, "AA"));
        Files.writeString(empty, "");
        Files.writeString(bare, header(416, "AA"));
        // Expected destinations in the same order as good, empty and bare.
        Path[] moved = {good.resolveSibling("archive/" + good.getFileName()), empty.resolveSibling("errors/" + empty.getFileName()),
                bare.resolveSibling("errors/" + bare.getFileName())};
        try {
            MimeMessage[] mails = runHostResponseAck();
            for (Path p : moved) {
                assertTrue(Files.exists(p), p.toString());
            }
            // mails[0] is the mail about the empty 834I file.
            assertEquals(2, mails.length);
            assertTrue(GreenMailUtil.getBody(mails[0]).startsWith("The acknowledgement file: /EDI/AMISYS/ACK/834I/" + empty.getFileName() + " is empty."));
        } finally {
            // Originals and destinations are all removed, since a failed run may leave a file in
            // either place.
            for (Path p : new Path[] {good, empty, bare, moved[0], moved[1], moved[2]}) {
                Files.deleteIfExists(p);
            }
        }
    }

    /** An "H" header one character short is mailed as wrong (naming the file's full path) and moved to errors/. */
    @Test
    public void hostResponseAckMailsWrongSizeHeader() throws Exception {
        String name = "I5BAD" + System.nanoTime() + "_1.txt";
        Path ack = Path.of("/EDI/AMISYS/ACK/834I/" + name), moved = Path.of("/EDI/AMISYS/ACK/834I/errors/" + name);
        // 415 is one less than the 416 the program requires, which the expected message text
        // reports.
        Files.writeString(ack, header(415, "FR"));
        try {
            MimeMessage[] mails = runHostResponseAck();
            assertEquals(1, mails.length);
            assertEquals("ack-alerts@mail.example", mails[0].getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mails[0]).startsWith("The acknowledgement file: /EDI/AMISYS/ACK/834I/" + name
                    + " has a header of the wrong size.  Need length of 416, actual length is 415."
                    + "  This file will be moved to /EDI/AMISYS/ACK/834I/errors/" + name + " and not processed."));
            assertTrue(Files.exists(moved));
        } finally {
            Files.deleteIfExists(ack);
            Files.deleteIfExists(moved);
        }
    }

    /** Zips the recent successes and the failed files, each with the password its ISA06 picks. */
    @Test
    public void ediZipZipsSelectedFilesByIsa06Password() throws Exception {
        String props = connectProperties();
        // Each file holds its own name, so the unzipped output shows which file went into which
        // zip.
        Path host = tmp.resolve("host.x12"), out = tmp.resolve("out.x12"), old = tmp.resolve("old.x12"), failed = tmp.resolve("failed.x12");
        for (Path p : new Path[] {host, out, old, failed}) {
            Files.writeString(p, p.getFileName().toString());
        }
        try (Connection c = db()) {
            // success_date is stored as DD-MON-YY text for SYSDATE minus N days. The test expects
            // a row 1 day old to be picked and one 5 days old to be left out.
            String ftp = "insert into ftp_file_tab (ftp_file_id, source_file, status, success_date) values (ftp_file_seq.nextval, ?, 'Success', TO_CHAR(SYSDATE - CAST(? AS INT), 'DD-MON-YY'))";
            // Values go in by column position: host file, sent file, ISA06 and status.
            String stats = "insert into edi_statistics values (?, ?, ?, ?)";
            exec(c, ftp, out.toString(), 1);
            exec(c, stats, host.toString(), out.toString(), "521985212", "DONE");
            exec(c, ftp, "/out/old.x12", 5);
            exec(c, stats, old.toString(), "/out/old.x12", "521985212", "DONE");
            // The failed file has a different ISA06 and a failure status, and no ftp_file_tab row
            // matches its sent path.
            exec(c, stats, failed.toString(), "/out/none.x12", "OTHER", "FILE_FAILED_EXCHANGE_VALIDATION");
        }
        new File("/input_archive/x12java").mkdirs();
        // Runs in a child JVM with tmp as the working folder and must exit with 0.
        assertEquals(0, java(tmp.toFile(), "obmeLor.EDI_Zip", props).waitFor());

        // Each zip is written beside its file as name + ".zip". Both files with the first ISA06
        // take ZIP_PASSWORD_A, and the failed file takes ZIP_PASSWORD_B.
        assertEquals("host.x12", unzip(tmp.resolve("host.x12.zip"), "ZIP_PASSWORD_A"));
        assertEquals("out.x12", unzip(tmp.resolve("out.x12.zip"), "ZIP_PASSWORD_A"));
        assertEquals("failed.x12", unzip(tmp.resolve("failed.x12.zip"), "ZIP_PASSWORD_B"));
        // The zipped originals are gone afterwards.
        assertFalse(Files.exists(host) || Files.exists(out) || Files.exists(failed));
        // The 5-day-old file is neither zipped nor removed.
        assertTrue(Files.exists(old) && !Files.exists(tmp.resolve("old.x12.zip")));
    }

    @Test
    public void ediUnzipExtractsBesideZipOverAnOldCopyInTheWorkingFolder() throws Exception {
        Path dir = Files.createDirectories(tmp.resolve("in")), work = Files.createDirectories(tmp.resolve("work"));
        // An older claims.txt in the working folder shows that the extract goes beside the zip,
        // not into the working folder.
        Files.writeString(work.resolve("claims.txt"), "OLD");
        ediUnzip(dir, "claims.txt.zip", work);
        // rm is started without waiting for it.
        for (int i = 0; i < 50 && (Files.exists(dir.resolve("claims.txt.zip")) || !Files.exists(dir.resolve("claims.txt"))); i++) {
            Thread.sleep(100);
        }
        // The extracted content, not "OLD", proves the file came out of the zip.
        assertEquals("ISA*claims", Files.readString(dir.resolve("claims.txt")));
        assertFalse(Files.exists(dir.resolve("claims.txt.zip")));
    }

    /** The file of "claims.zip" is claims.txt, not "claims", so the move fails and the zip is kept. */
    @Test
    public void ediUnzipKeepsTheZipWhenTheMoveFails() throws Exception {
        Path dir = Files.createDirectories(tmp.resolve("in")), work = Files.createDirectories(tmp.resolve("work"));
        ediUnzip(dir, "claims.zip", work);
        // Fixed wait, since a kept zip leaves no later state to poll for.
        Thread.sleep(1000);
        assertTrue(Files.exists(dir.resolve("claims.zip")));
    }

    /** Zips dir's claims.txt as zipName, removing it, and runs EDI_Unzip on the zip from work with its password. */
    private void ediUnzip(Path dir, String zipName, Path work) throws Exception {
        Files.writeString(dir.resolve("claims.txt"), "ISA*claims");
        // Runs in dir, so the entry is stored as plain claims.txt. -m deletes claims.txt once it
        // is zipped and -q silences output.
        assertEquals(0, start(dir.toFile(), "zip", "-q", "-m", "-P", "secret", zipName, "claims.txt").waitFor());
        new File("/input_archive/x12java").mkdirs();

        // Takes no arguments and reads the zip path and the password from stdin, one per line.
        Process p = java(work.toFile(), "obmeLor.EDI_Unzip");
        p.getOutputStream().write((dir.resolve(zipName) + "\nsecret\n").getBytes());
        // Closing stdin ends the input, so the program is not left waiting for more.
        p.getOutputStream().close();
        // Stdout is drained before waitFor, so the child cannot stall on a full pipe.
        p.getInputStream().readAllBytes();
        p.waitFor();
    }

    /**
     * Two CLM segments, three LX segments and two CN1 segments (04 and 05). ISA09 is 261217, ISA13
     * is 000000042, ISA15 is P, GS06 is 42 and GE01 is 1, which are the values the stats rows must
     * hold.
     */
    private static final String CLAIMS = "ISA*00*          *00*          *ZZ*521985212      *ZZ*RECEIVER       *261217*1200*^*00501*000000042*0*P*:~"
            + "GS*HC*521985212*RECEIVER*20261217*1200*42*X*005010X222A1~ST*837*0001~CLM*A*100~LX*1~LX*2~CN1*04~CN1*05~"
            + "CLM*B*50~LX*1~SE*9*0001~GE*1*42~IEA*1*000000042~";

    /** One row per .mhsN file for P and for I; only P counts the CN1 segments whose first element is 04. */
    @Test
    public void inputScan837StoresCountsAndRenames() throws Exception {
        String props = connectProperties();
        try (Connection c = db()) {
            // Gives the ISA06 in CLAIMS a partner name, which appears in the stats row.
            exec(c, "insert into trading_partner_tab values (?, ?)", "Sample Clinic", "521985212");
        }
        // Each type gets its own root folder, with the file one folder down in sub, so the scan
        // has to go into subfolders.
        for (String type : new String[] {"P", "I"}) {
            Path file = Files.createDirectories(tmp.resolve(type + "/sub")).resolve("claims.mhs42");
            Files.writeString(file, CLAIMS);
            // Arguments in order: properties file, log file, root folder and claim type.
            InputScan837.main(new String[] {props, tmp.resolve("scan.log").toString(), tmp.resolve(type).toString(), type});
            DefaultContext.getDefaultContext().getConnection().close();
            // .mhs42 becomes .fin42, and the number after the extension is kept.
            assertTrue(Files.exists(file.resolveSibling("claims.fin42")));
            assertFalse(Files.exists(file));
        }
        String cols = "id, trading_partner, isa06_837, gs06_837, num_of_claims, num_of_lines, file_id, file_name_837, ge01_837, isa09_837, isa13_837, isa15_837";
        // Expected columns: id 1, partner, ISA06, GS06 42, 2 claims, 3 lines, file_id 42 from the
        // .mhs42 extension, the path with %s filled by type, GE01 1, ISA09, ISA13 and ISA15.
        String row = "1|Sample Clinic|521985212|42|2|3|42|" + tmp.resolve("%s/sub/claims.mhs42") + "|1|261217|000000042|P";
        try (Connection c = db()) {
            // Only the P table has num_of_caserate_claims, and it is 1 because one CN1 has 04 as
            // its first element.
            assertEquals(String.format(row, "P") + "|1\n", query(c, "select " + cols + ", num_of_caserate_claims from t837p_claims_stats_tab"));
            assertEquals(String.format(row, "I") + "\n", query(c, "select " + cols + " from t837i_claims_stats_tab"));
        }
    }

    /** A line break after each segment, in a folder whose name has "mhs" after another letter. */
    @Test
    public void inputScan837ReadsSegmentsOnLinesInAnyFolder() throws Exception {
        String props = connectProperties();
        try (Connection c = db()) {
            exec(c, "insert into trading_partner_tab values (?, ?)", "Sample Clinic", "521985212");
        }
        // In "pharmhs" the "mhs" follows an "r". The .mhs7 extension should give file_id 7.
        Path file = Files.createDirectories(tmp.resolve("pharmhs")).resolve("claims.mhs7");
        // A CRLF follows every "~", so each segment is on its own line.
        Files.writeString(file, CLAIMS.replace("~", "~\r\n"));
        InputScan837.main(new String[] {props, tmp.resolve("scan.log").toString(), file.getParent().toString(), "P"});
        DefaultContext.getDefaultContext().getConnection().close();
        assertTrue(Files.exists(file.resolveSibling("claims.fin7")));
        try (Connection c = db()) {
            // The counts match the one-line file, so the line breaks add no segments.
            assertEquals("42|2|3|1|1|7\n", query(c, "select gs06_837, num_of_claims, num_of_lines, num_of_caserate_claims, ge01_837, file_id from t837p_claims_stats_tab"));
        }
    }

    @Test
    public void oracleDbConnectionReachesStandIn() throws Exception {
        // Uses MHSSystem's own connection settings, not connect.properties. A count of 0 for an id
        // that is never inserted shows that ftp_file_tab exists and can be queried.
        try (Connection c = MHSSystem.getORACLEDBConnection()) {
            assertEquals("0\n", query(c, "select count(*) from ftp_file_tab where ftp_file_id = -1"));
        }
    }

    /** The Oracle binds :N become JDBC ? only outside quoted text. */
    @Test
    public void bindRewriteLeavesQuotedTextAlone() throws Exception {
        DefaultContext ctx = oracle.sqlj.runtime.Oracle.connect(OracleToolsTest.class, connectProperties());
        try {
            ExecutionContext.OracleContext ec = ctx.getExecutionContext().getOracleContext();
            // The statement holds ':1' as a literal, 'a'':2"' as a literal with a doubled quote,
            // and one real :1 bind in the where clause. Only that last one becomes ?, so
            // setString(1, "v") fills it.
            ec.prepareOracleStatement(ctx, "k", "select ':1', 'a'':2\"' from dual where 'v' = :1").setString(1, "v");
            ResultSet rs = ec.oracleExecuteQuery();
            assertTrue(rs.next());
            // The doubled quote reads back as a single quote, and the text inside the literals is
            // unchanged.
            assertEquals(":1|a':2\"", rs.getString(1) + "|" + rs.getString(2));
            ec.oracleClose();
        } finally {
            ctx.getConnection().close();
        }
    }
}
