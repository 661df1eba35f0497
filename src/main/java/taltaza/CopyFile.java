package taltaza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Transfers a file to a destination directory.
 * The file is not modified.  The modification date is set to the source modification date.
 * The original file is not removed or changed.
 *
 */
public class CopyFile implements FileSubscriber {
	private File destinationDirectory;
	private long blocksize=1024l*1024l;
		
  public CopyFile(){}

  /**
   * Writes a file to a destination directory.
	 * The last modified time of the output file is set to the last modified time of
	 * source file.
   * 
   * @param sourceFile The file to transfer.
   * @return True if successful.
   */
  public boolean read(File sourceFile) throws InterruptedException, Exception {
  	File destinationFile=new File(destinationDirectory,sourceFile.getName());
  	// An existing destination file is never replaced; the copy is refused instead.
  	if(destinationFile.exists())
  		throw new IllegalStateException(destinationFile.getPath()+" can not be overwritten");
  	copy(sourceFile,destinationFile);
  	return true;
	}
	
	/**
	 * Set the destination directory and the block size.
	 */
	public void setProperties(String keyPrefix, Properties p) throws Exception {
		LocalGlobalProperties config= new LocalGlobalProperties(keyPrefix,p);
		// destinationDirectory is required and must be an existing directory.
		destinationDirectory=new File(config.getProperty("destinationDirectory"));
		if(!destinationDirectory.exists())
			throw new IllegalArgumentException(destinationDirectory.getPath()+"does not exist");
		if(!destinationDirectory.isDirectory())
			throw new IllegalArgumentException(destinationDirectory.getPath()+"is not a directory");
		// blockSize is in bytes and sets the copy buffer size. The default is 1048576 (1024 x
		// 1024).
		blocksize=Long.parseLong(config.getProperty("blockSize",Long.toString(1024l*1024l)));
	}
	
	/**
	 * Copies the source to the destination.
	 * The last modified time on the destination is set to the source modification time.
	 * @param source The source file.
	 * @param dest The destination file.
    * @throws IOException If an I/O error occurs.
	 */
	public void copy(File source, File dest) throws IOException {
	    FileInputStream in = null;
	    FileOutputStream out = null;
	    try {
				in = new FileInputStream(source);
				out = new FileOutputStream(dest);
				byte[] buf= new byte[(int)blocksize ];
				// read returns -1 only at end of stream, so a zero-length read keeps the loop
				// going.
				for(int len; (len=in.read(buf)) >=0;) {
					if(len>0) { // this should be true
						out.write(buf, 0, len);
					}
				}
	    } finally {
	        if (in != null) {
	          in.close();
	        }
	        if (out != null) {
	          out.close();
	        }
	        // This runs after both streams close, so the final writes cannot change the time
	        // again. It also runs when the copy threw.
	        dest.setLastModified(source.lastModified());
	    }
	}

	/**
	 * @return The canonical form of this object.
	 */
	public String toString() {
		return new StringBuilder("CopyFile(").append(destinationDirectory.getPath()).append(",").append(blocksize).append(")").toString();
	}
}
