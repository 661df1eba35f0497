/*
 * Checks elvivia.Email and its group expansion against an embedded GreenMail server, which is
 * started before each test and stopped after it, with mail.smtp.port pointed at the server and
 * then restored. Received messages are read back in arrival order, and their subjects, recipients
 * and bodies are compared.
 */
package elvivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

class EmailNoticeTest
{
	private GreenMail smtp;
	private String oldPort;

	@BeforeEach
	void startSmtp()
	{
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		oldPort = System.getProperty("mail.smtp.port");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
	}

	@AfterEach
	void stopSmtp()
	{
		if (oldPort == null) System.clearProperty("mail.smtp.port");
		else System.setProperty("mail.smtp.port", oldPort);
		smtp.stop();
	}

	/**
	 * Waits up to five seconds for at least n messages and fails otherwise, then returns every
	 * message received so far.
	 */
	private MimeMessage[] received(int n)
	{
		assertTrue(smtp.waitForIncomingEmail(5000, n));
		return smtp.getReceivedMessages();
	}

	private static String to(MimeMessage m) throws Exception
	{
		return Arrays.toString(m.getRecipients(MimeMessage.RecipientType.TO));
	}

	@Test
	void emailGroupErrAndWarnReachTheServer() throws Exception
	{
		// Every subject is expected to start with the host name in brackets, followed by an arrow.
		String host = "[" + MHSSystem.host.getHostName() + "]-> ";
		Email.email("plain", "body one");
		Email.emailGroup("group", "body two", "edihipaa");
		Email.err("broken", "body three");
		Email.warn("careful");
		// Four sends give four messages, indexed below in send order.
		MimeMessage[] m = received(4);

		assertEquals(host + "plain", m[0].getSubject());
		assertEquals("[ops1@corp.example]", to(m[0]));
		assertEquals("edi-sender@corp.example", m[0].getFrom()[0].toString());
		String body = GreenMailUtil.getBody(m[0]);
		assertTrue(body.startsWith("body one") && body.contains("*** Confidentiality Notice ***"), body);

		// sysops first, then the group with its &ediops expanded
		assertEquals("[ops1@corp.example, edi-team@corp.example, edi-ops@corp.example]", to(m[1]));
		assertEquals(host + "ERROR: broken", m[2].getSubject());
		// warn is expected to use the same ERROR prefix in the subject as err, and its text also
		// opens the body.
		assertEquals(host + "ERROR: careful", m[3].getSubject());
		assertTrue(GreenMailUtil.getBody(m[3]).startsWith("ERROR: careful"));
	}

	@Test
	void groupsExpandNestedAmpersandGroups()
	{
		Properties p = MHSSystem.getEmailProperties();
		p.setProperty("i4outer", "a1;&i4mid;&i4none");
		p.setProperty("i4mid", "b1;&i4inner");
		p.setProperty("i4inner", "c1;c2");
		try
		{
			// Nested groups expand depth first with a semicolon after each member, and a group
			// that is not defined adds nothing: a1, then b1, then c1;c2 from the innermost group.
			// A group with no & references comes back as stored, with no trailing semicolon.
			assertEquals("a1;b1;c1;c2;", Email.getEmailGroup("i4outer"));
			assertEquals("c1;c2", Email.getEmailGroup("i4inner"));
		}
		finally
		{
			p.remove("i4outer");
			p.remove("i4mid");
			p.remove("i4inner");
		}
	}

	@Test
	void missingPropertiesFileIsNamedInTheMail(@TempDir Path tmp) throws Exception
	{
		Path missing = tmp.resolve("nosuch.properties");
		// A properties file that does not exist is expected to give empty properties and a mail
		// whose subject names its full path.
		assertTrue(MHSSystem.getProperties(missing.toString()).isEmpty());
		MimeMessage m = received(1)[0];
		assertTrue(m.getSubject().endsWith("PROPERTIES FILE [" + missing + "] NOT FOUND!"), m.getSubject());
	}
}
