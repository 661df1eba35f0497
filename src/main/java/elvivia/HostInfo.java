/*
 * Reads the local host name and IP address once, at construction, and returns them through
 * getters.
 */
package elvivia;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostInfo
{
	 /**
	  * Both fields stay empty strings when the local host cannot be resolved, because the
	  * constructor ignores UnknownHostException.
	  */
	 private String sAddress = new String();
	 private String hostname = new String();
	 
	/***
	 * Looks up the host name and IP address of the local machine.
	 */
	public HostInfo()
	{
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			hostname = addr.getHostName();
			sAddress = addr.getHostAddress();
		}
		catch(UnknownHostException e)
		{		                  
		}
	}
	
	public String getHostName()
	{
		return hostname;
	}
	
	public String getHostAddress()
	{
		return sAddress;
	}
	
	public static void main(String[] args)
	{
		HostInfo oHostInfo = new HostInfo();
		
		System.out.println("HOST = ["+oHostInfo.getHostName()+"]");
		System.out.println("IPADDR = ["+oHostInfo.getHostAddress()+"]");
	}
}
