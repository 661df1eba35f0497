package obmeLor;

import elvivia.Email;
import elvivia.MHSSystem;

/**
 * Mails one message to a list of addresses through the SMTP server that email.properties names,
 * with elvivia.Email's sending code.
 */
public class SendMail {

	public void postMail(String subject, String msg, String[] to, String from) {
		String smtpserver = MHSSystem.getEmailProperties().getProperty("smtp.server", "relay.corp.example");
		Email.send(smtpserver, String.join(";", to), from, subject, msg);
	}
}
