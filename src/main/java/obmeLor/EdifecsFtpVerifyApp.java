package obmeLor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import elvivia.MHSSystem;

/**
 * Database side of EdifecsFtpVerifyGui: lists and re-marks the rows of ftp_file_tab in the SQL
 * Server database of one environment.
 */
public class EdifecsFtpVerifyApp {

Connection conn = null;

/**
*
* <p>Title: </p> Connects through the SQL connection that MHSSystem's sqldb and dbpass properties
* give for the environment prefix (dev, qa, stage, cert, prod).
*/

public EdifecsFtpVerifyApp(String env) throws Exception {
  conn = MHSSystem.getSQLDBConnection(env);
  // MHSSystem returns null when the password is refused and no other one is set.
  if(conn == null){
    throw new Exception("UNABLE TO CONNECT TO ["+env+"]");
  }
}

/**
*
* @param statuses <p>Title: displayFiles<p> The rows whose status is one of the given ones.
*/
public ResultSet displayFiles(Vector statuses) throws Exception {
  String marks = "?";
  for(int i=1; i<statuses.size(); i++){
    marks = marks + ",?";
  }
  PreparedStatement pstmt = conn.prepareStatement("SELECT ftp_file_id, source_file FROM ftp_file_tab WHERE status IN ("+marks+") ORDER BY ftp_file_id");
  for(int i=0; i<statuses.size(); i++){
    pstmt.setString(i+1, statuses.elementAt(i).toString());
  }
  return pstmt.executeQuery();
}

public void markAsHold(String sourceFile) {
  markAs("Hold", sourceFile);
}

public void markAsRetry(String sourceFile) {
  markAs("Retry", sourceFile);
}

public void markAsSkipped(String sourceFile) {
  markAs("Skipped", sourceFile);
}

private void markAs(String status, String sourceFile) {
  try{
    PreparedStatement pstmt = conn.prepareStatement("UPDATE ftp_file_tab SET status = ? WHERE source_file = ?");
    pstmt.setString(1, status);
    pstmt.setString(2, sourceFile);
    pstmt.executeUpdate();
    pstmt.close();
  }catch(Exception e){
    e.printStackTrace();
  }
}

}
