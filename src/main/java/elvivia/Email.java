/*
 * Sends plain-text mail through an SMTP server, taking server, sender and recipient lists from the
 * properties returned by MHSSystem.getEmailProperties(). The email, warn, err and emailGroup
 * methods fill in defaults and all end in send. send puts the local host name in front of the
 * subject, appends the confidentiality notice and delivers the message. Group names are turned
 * into address lists by getEmailGroup, which expands nested groups. Errors in send are printed,
 * not thrown.
 */
package elvivia;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Email
{
	/**
	 * send appends this after every message body, preceded by four blank lines.
	 */
	public static final String mhsConfNotice =
		  "\n\n\n\n"
		+ "                       *** Confidentiality Notice ***\n"
		+ "\n"
		+ "This electronic message transmission contains information belonging to Northwind Care Group "
		+ "that is solely for the recipient named above and which may be confidential or privileged. "
		+ "NORTHWIND CARE GROUP EXPRESSLY PRESERVES AND ASSERTS ALL PRIVILEGES AND IMMUNITIES APPLICABLE TO THIS TRANSMISSION. "
		+ "If you are not the intended recipient, be aware that any disclosure, copying, distribution or use of this communication is STRICTLY PROHIBITED. "
		+ "If you have received this electronic transmission in error, please notify us by telephone at (555) 010-0000. "
		+ "Thank you.";

	/**
	 * send adds this to any sender or recipient without an "@", so a bare user name becomes a full
	 * address.
	 */
	public static final String defaultDomain = "@corp.example";


	
	/**
	 * The group's property value is a ";"-separated list, and an entry starting with "&" names
	 * another group that is expanded in its place; e.g. if group x holds "a;&y" and y holds "c;d",
	 * the result is "a;c;d", and an unknown group gives "".
	 */
	public static String getEmailGroup(String group)
	{
		String addresses = MHSSystem.getEmailProperties().getProperty(group, "");
		StringBuffer sbNew = new StringBuffer();
		
		// With no "&" anywhere, the stored list is returned unchanged without splitting.
		if(addresses.indexOf("&")!=-1)
		{
			String sep="";
			String []addr = addresses.split(";");
			for(int i=0; i<addr.length; i++)
			{
				if(addr[i].startsWith("&"))
					 sbNew.append(sep+getEmailGroup(addr[i].substring(1,addr[i].length()))); 
				else sbNew.append(sep+addr[i]); 
				// sep is empty only before the first entry, so ";" goes only between entries.
				sep=";";
			}
			
			return sbNew.toString();
		}
		else
		{
			return addresses;
		}
	}

	/**
	 * Note that sysops are always included in all email groups
	 */
	public static void emailGroup(String sub, String msg, String group)
	{
		// The sysops list always comes first, and the group's addresses are added after it.
		String recips = MHSSystem.getEmailProperties().getProperty("sysops","ops1@corp.example") + ";" + getEmailGroup(group);
		email(sub, msg, recips);
	}

	public static void emailGroupErr(String sub, String msg, String group)
	{
		emailGroup("ERROR: "+sub, msg, group);
	}
	
	
	public static void email(String sub)
	{
		// The subject doubles as the body.
		email(sub, sub);
	}

	public static void email(String sub, String msg)
	{
		// With no recipient given, mail goes to the sysops property, or to a built-in list when it
		// is unset.
		String recip = MHSSystem.getEmailProperties().getProperty("sysops","ops1@corp.example;ops2@corp.example");
		email(sub, msg, recip);
	}

	public static void email(String sub, String msg, String recip)
	{
		String smtpserver = MHSSystem.getEmailProperties().getProperty("smtp.server", "relay.corp.example");
		String from = MHSSystem.getEmailProperties().getProperty("email.from", "edi-sender@corp.example");
		send(smtpserver, recip, from, sub, msg);
	}

	/**
	 * warn and err behave the same: each puts "ERROR: " before the subject and passes it to email.
	 */
	public static void warn(String warn)						{ email("ERROR: "+warn); }
	public static void warn(String warn, String msg)			{ email("ERROR: "+warn, msg); }
	public static void warn(String warn, String msg, String to) { email("ERROR: "+warn, msg, to); }

	public static void err(String err)							{ email("ERROR: "+err); }
	public static void err(String err, String msg)				{ email("ERROR: "+err, msg); }
	public static void err(String err, String msg, String to)	{ email("ERROR: "+err, msg, to); }
	
	public static void send(String smtpServer, String to, String from, String subject, String body)
	{
		try
		{
			Properties props = System.getProperties();
			// A subject "x" on host h is sent as "[h]-> x".
			subject = "[" + MHSSystem.host.getHostName() + "]-> " + subject;
			 

			// This sets the host on the JVM-wide system properties, and Session.getDefaultInstance
			// creates one shared session on its first call and returns that same session on later
			// calls.
			props.put("mail.smtp.host", smtpServer);
			 
			// -- Get a mail session --
			Session session = Session.getDefaultInstance(props, null);
			  
			// -- Create a new no-authentication message --
			Message msg = new MimeMessage(session);
			 
			// -- Set the FROM and TO fields --
			if(!from.contains("@")){ from += defaultDomain; }
			msg.setFrom(new InternetAddress(from));
			
			// to is a ";"-separated list, and each part is parsed and added as a TO recipient.
			String[] recips = to.split(";");
			for(int i=0; i<recips.length; i++)
			{
				if(!recips[i].contains("@")){ recips[i]+= defaultDomain; }
				// With strict set to false, InternetAddress.parse accepts loosely formed
				// addresses.
				msg.addRecipients(Message.RecipientType.TO, InternetAddress.parse(recips[i], false));
			}
			 
			msg.setSubject(subject);
			msg.setText(body + Email.mhsConfNotice);
			msg.setSentDate(new Date());
		 
			// -- Send the message --
			Transport.send(msg);
			 
			// Reached only when no exception occurred; any exception from building or sending is
			// printed and swallowed, so callers get no signal of failure.
			System.out.println("Message sent OK.");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		MHSSystem.getSysProperties().list(System.out);
		
		emailGroup("emailGroup TEST, DELETE", "DELETE THIS EMAIL", "edihipaa");
	}
}
