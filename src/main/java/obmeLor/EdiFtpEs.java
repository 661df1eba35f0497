package obmeLor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP client of EdifecsFtpCheck, over Apache commons-net. Every command sent and reply received is
 * added to EdiFtpMQ. The server is "host" (port 21) or "host:port".
 */
public class EdiFtpEs {

 private FTPClient ftp = new FTPClient();

 public EdiFtpEs()
 {
  ftp.addProtocolCommandListener(new ProtocolCommandListener()
  {
   public void protocolCommandSent(ProtocolCommandEvent event)
   {
    // The password is not kept.
    EdiFtpMQ.instance().add(event.getCommand().equals("PASS") ? "PASS ****" : event.getMessage().trim());
   }

   public void protocolReplyReceived(ProtocolCommandEvent event)
   {
    EdiFtpMQ.instance().add(event.getMessage().trim());
   }
  });
 }

 /**
  * Returns "Connection Success", or the server's reply or the error when connecting or logging in
  * fails (the connection is then closed).
  */
 public String ftpConnect(String server, String user, String password)
 {
  EdiFtpMQ.instance().clear();
  try
  {
   int colon = server.indexOf(':');
   if (colon == -1)
   {
    ftp.connect(server);
   }
   else
   {
    ftp.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
   }

   if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user, password))
   {
    String reply = ftp.getReplyString().trim();
    ftpClose();
    return reply;
   }
   ftp.enterLocalPassiveMode();
  }
  catch (Exception e)
  {
   ftpClose();
   return "Connection Failed: " + e;
  }
  return "Connection Success";
 }

 /**
  * In destinationDir: "Existing File Found" when renameTo is there already; otherwise sends the
  * parameters as a SITE command and stores sourceFile as renameTo. Returns "FTP COMMAND SUCCESS",
  * or the server's reply of the step that failed.
  */
 public String runFtp(String sourceFile, String destinationDir, String parameters, String renameTo)
     throws Exception
 {
  if (!ftp.changeWorkingDirectory(destinationDir))
  {
   return ftp.getReplyString().trim();
  }

  String[] names = ftp.listNames();
  if (names == null)
  {
   return ftp.getReplyString().trim();
  }
  if (Arrays.asList(names).contains(renameTo))
  {
   return "Existing File Found";
  }

  if (parameters != null && !parameters.trim().equals("") && !ftp.sendSiteCommand(parameters))
  {
   return ftp.getReplyString().trim();
  }

  InputStream in = new FileInputStream(sourceFile);
  try
  {
   if (!ftp.storeFile(renameTo, in))
   {
    return ftp.getReplyString().trim();
   }
  }
  finally
  {
   in.close();
  }
  return "FTP COMMAND SUCCESS";
 }

 public void ftpClose()
 {
  try
  {
   ftp.logout();
  }
  catch (Exception e)
  {
  }
  try
  {
   ftp.disconnect();
  }
  catch (Exception e)
  {
  }
 }
}
