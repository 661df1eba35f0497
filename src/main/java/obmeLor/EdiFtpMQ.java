package obmeLor;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds the messages of the current FTP dialogue (commands sent and replies received), which
 * EdiFtpEs adds; previewAll writes them to the FTP check log when a file fails.
 */
public class EdiFtpMQ {

 private static EdiFtpMQ mq = new EdiFtpMQ();

 private Vector<String> messages = new Vector<String>();

 public static EdiFtpMQ instance()
 {
  return mq;
 }

 public void add(String message)
 {
  messages.add(message);
 }

 // A new dialogue (EdiFtpEs.ftpConnect) starts with an empty list.
 public void clear()
 {
  messages.clear();
 }

 public void previewAll()
 {
  Logger log = Logger.getLogger(EdifecsFtpCheck.class);
  for (String message : messages)
  {
   log.info("FTP: " + message);
  }
 }
}
