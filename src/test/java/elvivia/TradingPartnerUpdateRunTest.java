/*
 * Runs TradingPartnerUpdate as a separate Java process over folders of partner properties files,
 * then checks its log, the Trading_Partner_Tab rows it leaves and the mails it sends to an
 * embedded GreenMail server. Each run gets a config file that puts the log folder under the temp
 * dir and adds the test's own settings. The process must exit with code 0 even when partners fail.
 * Rows are tagged with a nano-time prefix in isa06 so the closing delete removes only this run's
 * rows.
 */
package elvivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

class TradingPartnerUpdateRunTest
{
	@TempDir
	Path tmp;

	/**
	 * The child process inherits this JVM's class path, gets the GreenMail port through
	 * -Dmail.smtp.port, and writes its combined output to out.txt in the temp dir.
	 */
	private void run(GreenMail smtp, String settings) throws Exception
	{
		Path cfg = tmp.resolve("run.properties");
		Files.writeString(cfg, "logDir=" + tmp.resolve("log") + "\n" + settings);
		// a JVM of its own: the relay name is pointed at this machine by the hosts file
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=/datagate/hosts",
				"-Dmail.smtp.port=" + smtp.getSmtp().getPort(), "-cp", System.getProperty("java.class.path"),
				"elvivia.TradingPartnerUpdate", cfg.toString())
				.redirectErrorStream(true).redirectOutput(tmp.resolve("out.txt").toFile()).start();
		assertEquals(0, p.waitFor());
	}

	@Test
	void anUnreadablePartnerFileOrAMissingFolderIsMailed() throws Exception
	{
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try
		{
			Path dir = Files.createDirectory(tmp.resolve("tp"));
			// a Windows path: a backslash before u is no properties text
			Files.writeString(dir.resolve("bad.properties"), "client=Bad\npath=C:\\users\\bad\n");
			// A file with only a client key is expected to appear in the log as Not an 837.
			Files.writeString(dir.resolve("n.properties"), "client=Nope\n");
			run(smtp, "tpPropDir=" + dir + "\n");
			String log = Files.readString(tmp.resolve("log\\TradingPartnerUpdate.log"));
			assertTrue(log.matches("(?s).*\\| Not an 837 +\\| Nope .*"), log);
			// A folder that does not exist is the second failure case; this run must also exit
			// with 0 and mail its error.
			run(smtp, "tpPropDir=" + tmp.resolve("none") + "\n");

			// Mails are compared in arrival order: the malformed file's message from the first
			// run, then the missing folder's message.
			assertTrue(smtp.waitForIncomingEmail(10000, 2));
			String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
			assertTrue(body.startsWith("Error reading Trading Partner file bad.properties: Malformed"), body);
			body = GreenMailUtil.getBody(smtp.getReceivedMessages()[1]);
			assertTrue(body.startsWith("Error getting Trading Partner data from " + tmp.resolve("none")), body);
		}
		finally
		{
			smtp.stop();
		}
	}

	@Test
	void reportsInsertsNewPartnersAndMailsTheErrors() throws Exception
	{
		String tag = "TPU" + (System.nanoTime() % 100000000L);
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		Connection c = MHSSystem.getSQLDBConnection();
		try
		{
			ResultSet rs = c.createStatement().executeQuery("select MAX(id) from Trading_Partner_Tab");
			rs.next();
			// New ids are expected to follow MAX(id). The test row takes max + 1, so the partner
			// the run inserts gets max + 2 or max + 3.
			int max = rs.getInt(1);
			// An existing row whose isa06 ends in E makes e.properties report Existing without
			// being inserted again.
			c.createStatement().executeUpdate("insert into Trading_Partner_Tab (id, isa06, tp_name) values (" + (max + 1) + ", '" + tag + "E', 'Old')");

			Path dir = Files.createDirectory(tmp.resolve("tp"));
			Files.writeString(dir.resolve("a.properties"), "client=Alpha\nisa6=" + tag + "A\ntptype=837P\nclrhouseid=01\n");
			Files.writeString(dir.resolve("e.properties"), "client=Old\nisa6=" + tag + "E\nclrhouseid=01\n");
			// A clrhouseid of XYZ is expected to make this insert fail, so its error is mailed.
			Files.writeString(dir.resolve("f.properties"), "client=Failing\nisa6=" + tag + "F\nclrhouseid=XYZ\n");
			Files.writeString(dir.resolve("n.properties"), "client=Nope\nisa6=" + tag + "N\n");
			// Only .properties files are read, so the .txt file must leave no row and no log line.
			Files.writeString(dir.resolve("x.txt"), "client=Skip\nisa6=" + tag + "X\nclrhouseid=01\n");
			run(smtp, "tpPropDir=" + dir + "\nemailSender=tpu@corp.example\nemailRecipients=ops@corp.example\n");

			rs = c.createStatement().executeQuery("select isa06, id, tp_name, tp_group_id, tptype, clrhouseid from Trading_Partner_Tab where isa06 like '" + tag + "%' order by isa06");
			assertTrue(rs.next());
			assertEquals(tag + "A", rs.getString(1));
			// the failed insert took an id too, before or after this one
			int id = rs.getInt(2);
			assertTrue(id == max + 2 || id == max + 3, "id " + id + " after max " + max);
			// tp_group_id is expected to stay null, while tptype and clrhouseid are copied from
			// the file.
			assertEquals("Alpha|null|837P|01", rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6));
			assertTrue(rs.next());
			assertEquals(tag + "E", rs.getString(1));
			// Only the A and E rows exist: the F insert failed, and the N and X files were never
			// inserted.
			assertFalse(rs.next());

			String log = Files.readString(tmp.resolve("log\\TradingPartnerUpdate.log"));
			assertTrue(log.matches("(?s).*\\| Added +\\| Alpha .*"), log);
			assertTrue(log.matches("(?s).*\\| Existing +\\| Old .*"), log);
			assertTrue(log.matches("(?s).*\\| Failed +\\| Failing .*"), log);
			assertTrue(log.matches("(?s).*\\| Not an 837 +\\| Nope .*"), log);
			assertFalse(log.contains("Skip"), log);
			// The log is also expected to name the server and the database it wrote to.
			assertTrue(log.contains("server ") && log.contains("database edifecs"), log);

			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage m = smtp.getReceivedMessages()[0];
			assertTrue(m.getSubject().endsWith("] Error in TradingPartnerUpdate Procedure"), m.getSubject());
			assertEquals("ops@corp.example", m.getAllRecipients()[0].toString());
			String body = GreenMailUtil.getBody(m);
			// The body names the failing ISA06 and must not mention the partner that was added.
			assertTrue(body.startsWith("Exception found in InsertData()") && body.contains("ISA06=" + tag + "F"), body);
			assertFalse(body.contains(tag + "A"), body);
		}
		finally
		{
			c.createStatement().executeUpdate("delete from Trading_Partner_Tab where isa06 like '" + tag + "%'");
			c.close();
			smtp.stop();
		}
	}
}
