/*
 * Holds one shared MHSSystem instance and, when run, prints the properties directory, database
 * properties and host name.
 */
package elvivia;

public class Global
{
	public static MHSSystem mhs = new MHSSystem();
	
	public static void main(String[] args)
	{
		System.out.println("PROPERTIES DIR =["+MHSSystem.getPropDir()+"]");

		System.out.println("** DB PROPERTIES **");
		MHSSystem.getDBProperties().list(System.out);
		System.out.println("HOST ="+"["+MHSSystem.host.getHostName()+"]");
	}

}
