package obmeLor;

import java.io.File;
import java.io.FileNotFoundException;

/**
	The path of an existing directory, always ending with the file separator.
*/

public class Directory {

	protected String dir_;

	/**
	 * The separator is appended before the check, so "a/b" and "a/b/" give the same result. A path
	 * that is not an existing directory throws rather than being created.
	 */
	public Directory(String dir) throws FileNotFoundException {
		String fs = System.getProperty("file.separator");
		if (dir.endsWith(fs)) {
			dir_ = dir;
		}
		else {
			dir_ = dir + fs;
		}
		if (!(new File(dir_).isDirectory()))
			throw new FileNotFoundException(dir_);		
	}

	public String toString() {return dir_;}

}
