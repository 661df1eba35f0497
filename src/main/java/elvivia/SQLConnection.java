/*
 * Opens a JDBC connection via DriverManager, logging URL and user with the password masked;
 * failures are printed and rethrown.
 */
package elvivia;

import java.sql.Connection;
import java.sql.DriverManager;

public class SQLConnection
{

	Connection getSQLConnection(String url, String user, String pass) throws Exception
	{
		System.out.println( "***** Getting SQL connection *****" );
		System.out.println( " URL: [" + url + "]" );
		System.out.println( "USER: [" + user + "]" );
		System.out.println( "PASS: [****]" );
		try
		{
			return DriverManager.getConnection(url, user, pass);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Rethrown so the caller gets the original exception, not a null connection.
			throw ex;
		}
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
	}
}
