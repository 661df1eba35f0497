package obmeLor;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NotificationList {

	/**
	 * Get the list of email addresses to be notified.
	 * 
	 * @return array of the email addresses
	 */
	
	public String[] getNotificationList () {
		// Returns a new array, so changes to it do not affect the stored list.
		return recipients.toArray(new String[recipients.size()]);
	}
	
	/**
	 * Set the list of the email addresses to be notified, given as a ';'-separated string.
	 */
	public void setNotificationList (String names) {
		
		// StringTokenizer skips empty tokens: "a;;b" gives two recipients. A null string throws.
		StringTokenizer st = new StringTokenizer (names, ";");
		// Clears earlier entries, so each call replaces the list instead of appending.
		recipients.setSize (0);
		
		while (st.hasMoreTokens()) {
			recipients.add(st.nextToken());
		}
		// setLogger must be called first; with a null logger this line throws.
		logger.debug ("email recipients = " + recipients);
	}

	/**
	 * Set the logging mechanism into this class.
	 */
	public void setLogger (Logger myLog) {
		logger = myLog;
	}

	Vector<String> recipients = new Vector<String>();
	
	Logger logger = null;
	

}
