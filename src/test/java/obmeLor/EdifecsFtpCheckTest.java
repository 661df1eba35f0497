/*
 * Runs EdifecsFtpCheck.main end to end. It uses an in-process FTP server and SMTP server on free
 * ports and a local MariaDB database. Each test inserts config rows with ids 9601 to 9609 and
 * waiting file rows, runs the program once, then checks row status, retry count and end file, and
 * the uploaded files. It also checks the SITE commands and the mail sent. Before each test the
 * other waiting rows in the database are set to Hold so only the test's own rows are picked up,
 * and cleanUp puts them back.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The jobs of EdifecsFtpCheck.main on the MariaDB stand-in, an FTP server (Apache FtpServer, user
 * edi6) and an SMTP server (GreenMail), both on free loopback ports. Rows use config ids 9601-9609.
 */
class EdifecsFtpCheckTest {

	/**
	 * The config row takes the first address as the success recipient and the second, with another
	 * address, as the failure recipients. Tests tell the two kinds of mail apart by these.
	 */
	static final String OK = "ok6@test.example", BAD = "bad6@test.example";

	/**
	 * Static because the FTP server, started once for the class, needs the user's home folder
	 * before any test runs.
	 */
	@TempDir static Path home;
	@TempDir Path tmp;
	static FtpServer ftpServer;
	static String server;
	/**
	 * A synchronized list, since the SITE callback runs on the FTP server's threads while the test
	 * thread reads it.
	 */
	static final List<String> sites = new Vector<String>();
	static GreenMail smtp;
	static String oldPort;
	static Connection db;
	/**
	 * Ids and old statuses of the rows set aside, restored after the test.
	 */
	final Map<Integer, String> held = new HashMap<Integer, String>();

	@BeforeAll
	static void start() throws Exception {
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; the real port is read back after the server
		// starts.
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName("edi6");
		u.setPassword("pw6");
		u.setHomeDirectory(home.toString());
		// Write permission is needed for the program's uploads to land in the home folder.
		u.setAuthorities(List.of(new WritePermission()));
		um.save(u);
		sf.setUserManager(um);
		// The partner host's settings arrive as SITE commands; recorded and accepted here.
		sf.setFtplets(new HashMap<String, org.apache.ftpserver.ftplet.Ftplet>(Map.of("site", new DefaultFtplet() {
			public FtpletResult onSite(FtpSession session, FtpRequest request) throws java.io.IOException, org.apache.ftpserver.ftplet.FtpException {
				sites.add(request.getArgument());
				session.write(new DefaultFtpReply(200, "SITE accepted"));
				// SKIP stops the server from handling SITE itself, so the reply written above is
				// the only one sent.
				return FtpletResult.SKIP;
			}
		})));
		ftpServer = sf.createServer();
		ftpServer.start();
		server = "127.0.0.1:" + sf.getListener("default").getPort();

		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// The mail port is redirected through a system property; the old value is kept so stop can
		// restore or clear it.
		oldPort = System.getProperty("mail.smtp.port");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		// The tests need a running MariaDB with the edifecs schema; every test shares this one
		// connection.
		db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/edifecs", "edi", "edi");
	}

	@AfterAll
	static void stop() throws Exception {
		if (oldPort == null) System.clearProperty("mail.smtp.port");
		else System.setProperty("mail.smtp.port", oldPort);
		smtp.stop();
		ftpServer.stop();
		db.close();
	}

	// Other waiting rows are set aside (Hold) while a test runs, and put back after.
	@BeforeEach
	void setAside() throws Exception {
		ResultSet rs = db.createStatement().executeQuery(
			"SELECT ftp_file_id, status FROM ftp_file_tab WHERE status IN ('New','Retry')");
		while (rs.next()) held.put(rs.getInt(1), rs.getString(2));
		for (int id : held.keySet()) sql("UPDATE ftp_file_tab SET status = 'Hold' WHERE ftp_file_id = ?", id);
		// Mail and SITE records are cleared so each test sees only what its own run produced.
		smtp.purgeEmailFromAllMailboxes();
		sites.clear();
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Detaches the appenders the run added to the program's logger, so the next run does not
		// also log through them.
		EdifecsFtpCheck.log.removeAllAppenders();
		// Stats rows are found through the test's ftp_file_tab rows, so they must go before those
		// rows are deleted.
		sql("DELETE FROM claim_blob_stats_tab WHERE source_file IN (SELECT source_file FROM ftp_file_tab WHERE ftp_file_config_id BETWEEN 9601 AND 9609)");
		sql("DELETE FROM ftp_file_tab WHERE ftp_file_config_id BETWEEN 9601 AND 9609");
		sql("DELETE FROM ftp_file_config_tab WHERE ftp_file_config_id BETWEEN 9601 AND 9609");
		for (Map.Entry<Integer, String> e : held.entrySet())
			sql("UPDATE ftp_file_tab SET status = ? WHERE ftp_file_id = ?", e.getValue(), e.getKey());
	}

	static void sql(String sql, Object... args) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		// Arguments bind in order to the placeholders, starting at parameter 1.
		for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
		ps.executeUpdate();
		ps.close();
	}

	static void config(int id, String passwd, String renameTo, String parameters, int counter) throws Exception {
		// Values go in by column position, so this must follow the column order of
		// ftp_file_config_tab. The counter column feeds the %S and %Z codes of the rename pattern.
		sql("INSERT INTO ftp_file_config_tab VALUES (?, 'Test interface 6', ?, 'edi6', ?, '/', ?, ?, NOW(), ?, ?, ?)",
			id, server, passwd, renameTo, parameters, counter, OK, BAD + ";ops6@test.example");
	}

	static int waiting(int configId, String source, int retries) throws Exception {
		sql("INSERT INTO ftp_file_tab (ftp_file_config_id, source_file, retry_count, status) VALUES (?, ?, ?, 'New')",
			configId, source, retries);
		// The newest id is taken as the row just added, which holds only while nothing else
		// inserts at the same time.
		ResultSet rs = db.createStatement().executeQuery("SELECT MAX(ftp_file_id) FROM ftp_file_tab");
		rs.next();
		return rs.getInt(1);
	}

	/** status, retry_count, end_file, success_date of a row. */
	static String[] row(int id) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(
			"SELECT status, retry_count, end_file, success_date FROM ftp_file_tab WHERE ftp_file_id = " + id);
		rs.next();
		return new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) };
	}

	/** Runs the program and returns its log (written beside LOGDIR as "LOGDIR\FtpCheckLog.txt"). */
	String run() throws Exception {
		EdifecsFtpCheck.main(new String[] { tmp.resolve("log").toString() });
		return Files.readString(tmp.resolve("log\\FtpCheckLog.txt"));
	}

	/** Subject and body of each mail that went to the address. */
	static List<String> mailTo(String address) throws Exception {
		List<String> found = new ArrayList<String>();
		// All recipients are joined into one string, so a mail is found if the address is any of
		// them.
		for (Message m : smtp.getReceivedMessages())
			if (InternetAddress.toString(m.getAllRecipients()).contains(address))
				found.add(m.getSubject() + "\n" + GreenMailUtil.getBody(m));
		return found;
	}

	Path source(String dir, String name, String text) throws Exception {
		// The folder name matters, because the program treats files under some folders, such as
		// SLCCAPS, differently.
		Path p = tmp.resolve(dir).resolve(name);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text);
	}

	@Test
	void sendsAWaitingFileUnderItsCodedName() throws Exception {
		Path src = source("P6dir", "a6.txt", "line 1\nline 2\n");
		// The pattern mixes source codes (%P folder, %F file name), date codes, the counter codes
		// %S and %Z, and time codes. The parameters carry %L, the line count.
		config(9601, "pw6", "%P-%F-%J%Y%S%Z%C%M%D%H%m%s", "LRECL=80 BLKSIZE=%L", 4);
		int id = waiting(9601, src.toString(), 3);

		run();

		String[] r = row(id);
		assertEquals("Success", r[0]);
		// Each attempt lowers retry_count by one, so 3 becomes 2 even on success.
		assertEquals("2", r[1]);
		Calendar now = Calendar.getInstance();
		// Expected name: day of year, two-digit year, then "055" from %S and %Z after the counter
		// went from 4 to 5, then century, month and day. The time from %H%m%s is matched as any
		// six digits.
		String dated = String.format("%1$tj%1$ty055%1$tC%1$tm%1$td", now);
		assertTrue(r[2].matches("P6dir-a6\\.txt-" + dated + "\\d{6}"), r[2]);
		assertNotNull(r[3]);
		assertEquals("line 1\nline 2\n", Files.readString(home.resolve(r[2])));
		// %L became 2, the number of lines in the source, before the parameters were sent as a
		// SITE command.
		assertEquals(List.of("LRECL=80 BLKSIZE=2"), sites);
		ResultSet rs = db.createStatement().executeQuery("SELECT counter FROM ftp_file_config_tab WHERE ftp_file_config_id = 9601");
		rs.next();
		assertEquals(5, rs.getInt(1));
		assertTrue(mailTo(OK).get(0).contains("Test interface 6 was successfully FTP'd"));
		assertEquals(0, mailTo(BAD).size());
	}

	@Test
	void existingRemoteFileIsNotOverwritten() throws Exception {
		Files.writeString(home.resolve("exist6.txt"), "older");
		config(9602, "pw6", "exist6.txt", null, 0);
		int id = waiting(9602, source("d", "e6.txt", "new").toString(), 1);

		// The rename target already exists on the server, so the upload must not happen and the
		// older content must survive.
		String log = run();

		assertTrue(log.contains("exist6.txt : Existing File Found"), log);
		// The row fails outright, with its retries set to 0, and both recipient lists are mailed.
		assertArrayEquals(new String[] { "Failed", "0", null, null }, row(id));
		assertEquals("older", Files.readString(home.resolve("exist6.txt")));
		assertTrue(mailTo(OK).get(0).contains("an existing file, exist6.txt, already exists"));
		assertTrue(mailTo(BAD).get(0).contains("an existing file, exist6.txt, already exists"));
	}

	@Test
	void nameAlreadySentIsSkipped() throws Exception {
		config(9603, "pw6", "dup6.txt", null, 0);
		// A row already sent under the same end file marks the name as used.
		sql("INSERT INTO ftp_file_tab (ftp_file_config_id, source_file, end_file, retry_count, status) VALUES (9603, 'old', 'dup6.txt', 0, 'Success')");
		int id = waiting(9603, source("d", "d6.txt", "x").toString(), 2);

		String log = run();

		assertTrue(log.contains("Found duplicate filename in FTP_FILE_TAB for dup6.txt; File Skipped"), log);
		// A skipped row is left for retry and loses one retry, 2 becoming 1.
		assertArrayEquals(new String[] { "Retry", "1", null, null }, row(id));
		assertFalse(Files.exists(home.resolve("dup6.txt")));
	}

	@Test
	void refusedLoginIsMailedAndRetried() throws Exception {
		config(9604, "wrong", "login6.txt", null, 0);
		int id = waiting(9604, source("d", "l6.txt", "x").toString(), 3);

		run();

		assertArrayEquals(new String[] { "Retry", "2", null, null }, row(id));
		String mail = mailTo(BAD).get(0);
		// A refused login is mailed to the failure list with the server, and the reply carries the
		// FTP 530 code.
		assertTrue(mail.contains("FTP server connection exception: " + server), mail);
		assertTrue(mail.contains("530"), mail);
		assertFalse(Files.exists(home.resolve("login6.txt")));
	}

	@Test
	void capsFileThatIsNoInterchangeFails() throws Exception {
		config(9605, "pw6", "caps6.txt", null, 0);
		// A file under SLCCAPS is checked as an interchange first; this text is not one, so the
		// row fails without an upload.
		int id = waiting(9605, source("SLCCAPS", "c6.txt", "not an interchange\n").toString(), 3);

		String log = run();

		assertTrue(log.contains("c6.txt has improper format"), log);
		assertArrayEquals(new String[] { "Failed", "0", null, null }, row(id));
		assertFalse(Files.exists(home.resolve("caps6.txt")));
		assertTrue(mailTo(BAD).get(0).contains("has improper format"));
	}

	@Test
	void hostEightThirtySevenWaitsForItsEtl() throws Exception {
		config(9606, "pw6", "etl6.txt", null, 0);
		// Windows-style paths; on Linux each is a file of that whole name in the working folder,
		// deleted again in the finally.
		String[] names = { "D:\\ediin\\837P\\HOST\\i6a.txt", "D:\\ediin\\837P\\HOST\\i6b.txt", "D:\\ediin\\837P\\HOST\\i6c.txt" };
		int[] ids = new int[3];
		try {
			for (int i = 0; i < 3; i++) {
				Files.writeString(Path.of(names[i]), "claims\n");
				ids[i] = waiting(9606, names[i], 3);
			}
			// Only the first file's ETL has finished, the second's ETL failed, and the third has
			// no stats row at all.
			sql("INSERT INTO claim_blob_stats_tab VALUES (?, 'ETL Finished', 4)", names[0]);
			sql("INSERT INTO claim_blob_stats_tab VALUES (?, 'ETL Failed', 9)", names[1]);

			run();
		} finally {
			for (String n : names) Files.deleteIfExists(Path.of(n));
		}

		assertEquals("Success", row(ids[0])[0]);
		assertEquals("claims\n", Files.readString(home.resolve("etl6.txt")));
		assertArrayEquals(new String[] { "Failed", "0", null, null }, row(ids[1]));
		assertTrue(mailTo(BAD).get(0).contains("NOT ftp'd because ETL Failed"));
		// With no stats row the third file waits: it stays Retry and its retry count is not
		// lowered.
		assertArrayEquals(new String[] { "Retry", "3", null, null }, row(ids[2]));
	}

	@Test
	void aFailedRowMarkedRetryIsTriedOnceMoreAndOnlyRowsOfAPartnerAreSent() throws Exception {
		// Opening and closing a socket frees a port that nothing listens on, so the connection to
		// 9607's server is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		config(9607, "pw6", "down6.txt", null, 0);
		sql("UPDATE ftp_file_config_tab SET server = ? WHERE ftp_file_config_id = 9607", "127.0.0.1:" + closed.getLocalPort());
		config(9608, "pw6", "again6-%S.txt", null, 0);
		int down = waiting(9607, source("d", "down6.txt", "x").toString(), 1);
		int up = waiting(9608, source("d", "up6.txt", "up").toString(), 1);
		// Config id 9609 is never inserted, so this row has no config and must be left as it was.
		int orphan = waiting(9609, source("d", "orphan6.txt", "orphan").toString(), 3);
		sql("UPDATE ftp_file_tab SET status = 'Failed', retry_count = 0 WHERE ftp_file_id IN (?, ?)", down, up);
		// The verify screen's markAsRetry, called with the source path, turns the two Failed rows
		// back to retry for this run.
		EdifecsFtpVerifyApp screen = new EdifecsFtpVerifyApp("dev");
		screen.markAsRetry(tmp.resolve("d/down6.txt").toString());
		screen.markAsRetry(tmp.resolve("d/up6.txt").toString());

		run();

		assertEquals("Failed", row(down)[0]);
		assertEquals("Success", row(up)[0]);
		// The counter starts at 0, so %S gives "01", and only one such file may reach the server.
		assertEquals("again6-01.txt", row(up)[2]);
		assertEquals(List.of("again6-01.txt"), List.of(home.toFile().list((d, n) -> n.startsWith("again6"))));
		assertArrayEquals(new String[] { "New", "3", null, null }, row(orphan));
	}

	@Test
	void anAbortBeforeAnyRowIsMailedToTheSysops() throws Exception {
		// The log folder is placed under a regular file, so it cannot be created and the program
		// aborts before reading any row.
		Path file = Files.writeString(tmp.resolve("file"), "");
		EdifecsFtpCheck.main(new String[] { file.resolve("log").toString() });
		// The abort mail goes to an address no config row in this class holds.
		assertEquals(1, mailTo("ops1@corp.example").size());
		assertTrue(mailTo("ops1@corp.example").get(0).contains("Edifecs FTP Check aborting"));
	}

	@Test
	void nothingWaiting() throws Exception {
		// With every other waiting row on Hold, nothing is picked up and no mail at all is sent.
		assertTrue(run().contains("No files found to FTP"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
