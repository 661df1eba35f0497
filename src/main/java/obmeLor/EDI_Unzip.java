package obmeLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;

/**
 * Extracts a password protected zip file with pkzip25, moves the extracted file
 * into the directory of the zip file and removes the zip file.
 */

public class EDI_Unzip
{
	public static void main(String[] args) throws IOException 
	{
		FileOutputStream      fos = new FileOutputStream("/input_archive/x12java/EDI_Unzip_LOG.txt", true);
		PrintStream ps = new PrintStream(fos);
		// From here stderr appends to the log file; stdout still goes to the console.
		System.setErr(ps);

		Date sysDate = new Date();
		System.err.println("\n\n\n***********************************" + sysDate + "******************************************");

		/* enter complete file path+name of file to be extracted */
		String	      readme  = "";
		InputStreamReader isr     = new InputStreamReader(System.in); 
		BufferedReader    br      = new BufferedReader(isr); 
		System.out.print("Enter Complete File Path+Name To Be EXTRACTED: \n");
		readme = br.readLine();
		File unzipFile = new File(readme);

		System.err.println("FILE TO BE EXTRACTED = " + readme);
		System.out.println("FILE TO BE EXTRACTED = " + readme);

		/* enter password */
		System.out.print("Enter Password Associated With This File: \n");
		readme  = br.readLine();
		String    pwd     = readme;
		String    sOut    = null;
		String    sErr    = null;
		boolean   exit    = false;

		try
		{  
			for(int i=0;i<200;i++){
				System.out.println("Processing");
			}

			String filePath = unzipFile.getPath();
			System.err.println("ATTEMPTING EXTRACTION OF FILE[" + filePath + "]");
			System.out.println("ATTEMPTING EXTRACTION OF FILE[" + filePath + "]");

			String protectedPwd = "**************************************";
			// One asterisk per password character; a password longer than the mask makes substring
			// throw.
			protectedPwd = protectedPwd.substring(0, pwd.length());
			System.err.println("PWD[" + protectedPwd + "]");
			System.out.println("PWD[" + protectedPwd + "]");

			String unzipCommand = "pkzip25 -extract -overwrite=all -password=" + protectedPwd + " " + filePath;
			System.err.println("uzipCommand[" + unzipCommand + "]");
			System.out.println("uzipCommand[" + unzipCommand + "]");
			// The real password is passed only as an argument; the printed command shows the
			// masked one.
			String[] unzipArgs = {"pkzip25", "-extract", "-overwrite=all", "-password=" + pwd, filePath};

			Process uzP = Runtime.getRuntime().exec( unzipArgs );

			BufferedReader stdInput = new BufferedReader(new 
					InputStreamReader(uzP.getInputStream()));

			BufferedReader stdError = new BufferedReader(new 
					InputStreamReader(uzP.getErrorStream()));

			// read the output from the command
			System.err.println("Here is the standard output of the command:\n");
			System.out.println("Here is the standard output of the command:\n");
			// Standard output is read to its end before standard error is read.
			while ((sOut = stdInput.readLine()) != null) {
				System.err.println(sOut);
				System.out.println(sOut);
			}

			// read any errors from the attempted command
			System.err.println("Here is the standard error of the command (if any):\n");
			System.out.println("Here is the standard error of the command (if any):\n");
			while ((sErr = stdError.readLine()) != null) {
				System.err.println("STANDARD ERROR: " + sErr);
				System.out.println(sErr);
				exit = true;
			}

			// Any line on standard error or a non-zero exit status counts as a failed extraction,
			// and the program exits with status 1.
			if(exit || uzP.waitFor() != 0){
				System.err.println("WE HAVE ENCOUNTERED AN ERROR IN THE EXTRACTION AND HAVE EXITED");
				System.exit(1);
			}

			//MOVE UNZIPPED FILE (from current working directory) to directory of original file).
			//the extracted file name is the zip file name without its last four characters
			String fileName = unzipFile.getName();
			// Example: "claims.txt.zip" becomes "claims.txt"; a name shorter than four characters
			// throws.
			fileName = fileName.substring(0, fileName.length()-4);
			String mvCommand = "mv " + fileName + " " +  unzipFile.getParent() + "/" + fileName;

			System.err.println("MOVING FILE FROM WORKING DIRECTORY TO DIRECTORY OF ORIGINAL ZIP FILE");
			System.out.println("MOVING FILE FROM WORKING DIRECTORY TO DIRECTORY OF ORIGINAL ZIP FILE");
			System.err.println("mvCommand[" + mvCommand + "]");
			System.out.println("mvCommand[" + mvCommand + "]");
			// fileName is relative, so it resolves against the working directory where the
			// extraction put the file. The zip file is kept when mv fails.
			if(Runtime.getRuntime().exec(new String[] {"mv", fileName, unzipFile.getParent() + "/" + fileName}).waitFor() != 0){
				System.err.println("WE HAVE ENCOUNTERED AN ERROR IN THE MOVE AND HAVE EXITED");
				System.exit(1);
			}

			System.err.println("REMOVING ORIGINAL ZIP FILE");
			System.out.println("REMOVING ORIGINAL ZIP FILE");
			String removeZipCommand = "rm " + unzipFile.getPath();
			System.err.println("removeZipCommand[" + removeZipCommand + "]");
			Runtime.getRuntime().exec( new String[] {"rm", unzipFile.getPath()} );

		} catch (Exception e) {
			System.err.println("EXCEPTION IN PKZIP OF FILE:  " );
			System.out.println("EXCEPTION IN PKZIP OF FILE:  " );
			e.printStackTrace();
			System.exit(1);
		}

		ps.close();
		fos.close();
		System.exit(0);

	}  //END METHOD
} //END CLASS
