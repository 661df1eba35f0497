package elvivia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;

import oracle.jdbc.driver.OracleDriver;

/** 
 * Makes a thin JDBC connection to an Oracle database 
 * from the given connection information. 
 */ 
class orathinconnection 
{ 

  Connection getOraThinConnection(String user, String pass, String host, String port, String db) throws SQLException {
 
    // SID-style URL; e.g. host dbhost, port 1521, db ORCL gives
    // jdbc:oracle:thin:@dbhost:1521:ORCL.
    String sURL = new String("jdbc:oracle:thin:@"+host+":"+port+":"+db);
   
    // Register the JDBC driver for Oracle. 
    DriverManager.registerDriver(new OracleDriver()); 
    // The password is never echoed. The other parts are printed in brackets so stray spaces show.
    System.out.println("user:["+user+"]"); 
    System.out.println("pass:[****]");
    System.out.println("host:["+host+"]");
    System.out.println("port:["+port+"]");
    System.out.println("  db:["+db+"]");
    System.out.println(" URL:["+sURL+"]");     
    System.out.println("connecting via jdbc:oracle:thin:@...");
    
    // Connect to the database. 
    Connection conn=null;
    try {
      conn = DriverManager.getConnection(sURL, user, pass);
    } catch (SQLException e) {
      System.err.println(e);
      // Printed and rethrown, so the caller still sees the failure.
      throw e;
    }
    System.out.println("connected.");
  

 
//-----------------------------------------------------:

    // First get any warnings that were generated during 
    // the connection. If warnings were generated, print them out. 
    SQLWarning warn; 
    // Warnings form a chain, and each one is printed. The open connection is returned, and the
    // caller must close it.
    for (warn = conn.getWarnings(); warn != null; warn = warn.getNextWarning()) { 
      System.out.println("SQLState: " + warn.getSQLState()); 
      System.out.println("Message:  " + warn.getMessage()); 
      System.out.println(" Vendor:  " + warn.getErrorCode()); 
      System.out.println(); 
    } 
    return conn;
  }//getOraThinConnection

}//orathinconnection
