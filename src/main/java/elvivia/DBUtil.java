package elvivia;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Handy methods for database related stuff
 * 
 */
public class DBUtil
{
	
	public static void main(String[] args)
	{
		try
		{
			Connection c = null;
			// This checks three cases in turn: a null connection, an open connection, and a closed
			// one.
			oraIsOpen(c);
			
			c=MHSSystem.getDBConnectionForRunType("DEV");
			oraIsOpen(c);
			
			c.close();
			
			oraIsOpen(c);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Assuming a sql connection, test it to see if its open.
	 * @param c the sql connection
	 * @return true if open
	 */
	public static boolean sqlIsOpen(final Connection c)
	{
		return sqlIsOpen(c,System.out);
	}
	
	/**
	 * Assuming a Oracle sql connection, test it to see if its open.
	 * @param c the sql connection
	 * @return true if open
	 */
	public static boolean oraIsOpen(final Connection c)
	{
		return oraIsOpen(c,System.out);
	}
	
	/**
	 * Assuming a sql connection, test it to see if its open.
	 * @param c the sql connection
	 * @return true if open
	 */
	public static boolean sqlIsOpen(final Connection c,final PrintStream p)
	{
		boolean isOpen = false;
		final String query = "SELECT 1;";
		final String name = "DBUtil:sqlIsOpen";
		
		p.println("**** TESTING IF SQL CONNECTION IS OPEN");
		// A null connection counts as not open, and nothing is run.
		if(c==null)
		{
			isOpen=false;
		}
		else
		{
			try
			{
				if(!c.isClosed())
				{
					final Statement s = c.createStatement();
					// Any statement that runs without an exception means the connection is usable.
					// The result set is not read; closing the statement closes it.
					s.executeQuery(query);
					s.close();
					isOpen=true;
				}
				else
				{
					isOpen=false;
				}
			}
			catch(Throwable t)
			{
				isOpen=false;
				p.println(name+"!!!!!! ERROR TESTING FOR OPEN SQL CONNECTION, QUERY = ["+query+"]\n["+t.getMessage()+"]\n["+MHSSystem.getStackTrace(t)+"]");
			}
		}
		p.println("**** RETURNING ["+isOpen+"] **** ");
		
		return isOpen;
	}

	
	
	/**
	 * Assuming a Oracle sql connection, test it to see if its open.
	 * @param c the sql connection
	 * @return true if open
	 */
	public static boolean oraIsOpen(final Connection c,final PrintStream p)
	{
		boolean isOpen = false;
		// An empty PL/SQL block is used as the Oracle probe, in place of SELECT 1.
		final String query = "BEGIN NULL; END;";
		final String name = "DBUtil:oraIsOpen";
		
		p.println("**** TESTING IF ORACLE SQL CONNECTION IS OPEN");
		if(c==null)
		{
			isOpen=false;
		}
		else
		{
			try
			{
				if(!c.isClosed())
				{
					final Statement s = c.createStatement();
					s.executeQuery(query);
					s.close();
					isOpen=true;
				}
				else
				{
					isOpen=false;
				}
			}
			catch(Throwable t)
			{
				isOpen=false;
				p.println(name+"!!!!!! ERROR TESTING FOR OPEN ORACLE SQL CONNECTION, QUERY = ["+query+"]\n["+t.getMessage()+"]\n["+MHSSystem.getStackTrace(t)+"]");
			}
		}
		p.println("**** RETURNING ["+isOpen+"] **** ");
		
		return isOpen;
	}
	
	public static void close(final Connection c,final PrintStream p)
	{
		// Null or already closed connections return silently.
		if(c==null)
		{
			return;
		}
		
		try
		{
			if(c.isClosed())
			{
				return;
			}
			
			c.close();
		}
		catch(Throwable t)
		{
			final String sub = "DBUtil.close ERROR Closing connection";
			final String msg = sub+"\n["+t.getMessage()+"],\n"+MHSSystem.getStackTrace(t); 
			p.println(msg);
			// A close failure is emailed to sysops and printed, not rethrown.
			Email.err(sub,msg);
			t.printStackTrace();
		}
	}
}
