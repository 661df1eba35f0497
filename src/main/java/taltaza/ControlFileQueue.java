package taltaza;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * A queue for files associated with control files.
 * Only the control files will be examined but the iteration
 * will be over the data files.
 * 
 * Example:
 * If there is a directory with files:
 * <code>
 *    <samp>Data_part1.csv 
 *    Data_part2.csv 
 *    Data.cntl</samp>
 * </code>
 * 
 * where the first line of <samp>Data.cntl</samp> is:
 * <code><samp>mediaContent, Data_part1.csv</samp>
 * </code>
 * The single file in the queue is <code><samp>Data_part1.csv</samp></code>.
 * @see FileQueue
 */
  public class ControlFileQueue extends DefaultFileQueue {
	
	public ControlFileQueue() {
		super();
	}
	
	public ControlFileQueue(File directory, Pattern fileFilter, String replacement) {
		super(directory,fileFilter,replacement);
	}

	public ControlFileQueue(String directory, String fileFilter, String replacement) {
		super(directory,fileFilter,replacement);
	}
	
	public ControlFileQueue(String directory, String fileFilter, String replacement,
			String unReadPattern, String errorPattern) {
		super(directory,fileFilter,replacement,unReadPattern,errorPattern);
	}

	/**
	 * Generates the data files associated with the valid control files
	 * @return The data file list.
	 */
	public File[] getSnapShot() throws Exception { 
		// Each control file is parsed again here. One that no longer parses since getControlFiles
		// checked it is skipped, so this array can be shorter.
		File[] controlFiles=getControlFiles();
		LinkedList<File> dataFiles= new LinkedList<File>();
		for(int i=0; i<controlFiles.length; ++i) {
			try {
				File dataFile=getDataFile(controlFiles[i]);
				dataFiles.add(dataFile);
			} catch (Exception exception) {
				/* just ignore it */
			}
		}
		File[] array=new File[dataFiles.size()];
		return dataFiles.toArray(array);
	}
	
	/**
	 * Snapshot of control files which are associated with an unlocked data file. 
	 * 
	 * @return a valid list of control files.
	 */
	public File[] getControlFiles() throws Exception {
		// Control files come from the parent snapshot. Each is kept only if its data file is
		// reported unlocked.
		File[] controlFileSnapShot=super.getSnapShot();
		LinkedList<File> validFiles= new LinkedList<File>();
		for(int i=0; i<controlFileSnapShot.length; ++i) {
			File controlFile=controlFileSnapShot[i];
			try {
				// Control files that cannot be read or parsed are dropped without a log entry.
				File dataFile=getDataFile(controlFile);
				if(isUnlocked(dataFile)) {
					validFiles.add(controlFile);
					// The index is the position in the parent snapshot, not in the returned array.
					log(new StringBuilder("Snapshot[").append(i).append("] references ").append(dataFile.getPath()).toString());
				} else {
					log(new StringBuilder("Snapshot[").append(i).append("] cannot reference ").append(dataFile.getPath()).toString());
				}
			} catch (Exception exception) {
				/* just ignore it */
			}
		}
		File[] array=new File[validFiles.size()];
		return validFiles.toArray(array);
	}
	
	/**
	 * Parses the control file to identify the corresponding data file.
	 * The data file name is the second comma separated field of the first line.
	 * @param controlFile The control file to read.
	 * @return The File object for the corresponding data file. 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static File getDataFile(File controlFile) throws FileNotFoundException,IOException {
		// Only the first line is read, and the reader is closed before the line is parsed.
		BufferedReader reader= new BufferedReader(new FileReader(controlFile));
		String line=reader.readLine();
		reader.close();
		// An empty file gives a null line and fails here. A line with fewer than two comma fields
		// fails at the second nextToken. Callers drop either one as an invalid control file. For
		// "mediaContent, Data_part1.csv" the result is "Data_part1.csv".
		StringTokenizer tokenizer= new StringTokenizer(line,",");
		tokenizer.nextToken();
		String fileName=tokenizer.nextToken().trim();
		// A relative name resolves against the control file's directory.
		File dataFile=new File(fileName);
		return dataFile.isAbsolute() ? dataFile : new File(controlFile.getParentFile(),fileName);
	}
	
	/**
	 * Creates an Iterator for the file queue.
	 */
	public FileQueue.Iterator iterator() throws Exception {
		return new Iterator();
	}

	 /**
	  * Iterates through a snap shot of the valid control files,
	  * yielding the associated data files.
	  */
	public class Iterator implements FileQueue.Iterator {
	  protected File[] controlFiles;
	  protected int current;
	  protected boolean isRemoved=false;

	  /**
	   * Creates a snap shot of the file queue contents.
	   */
	  public Iterator() throws Exception {
	    // The list is fixed at construction, so control files that arrive later are not seen by
	    // this iterator.
	    controlFiles=getControlFiles();
	    // A value of -1 means before the first entry; nextFile advances the index before reading.
	    current=-1;
	  }

	  /**
	   * True if there is data file which has not been read.
	   */
	  public boolean hasNext() {
	    if(current+1<getSize()) {
	      return true;
	    } else {
	      return false;
	    }
	  }

	  /**
	   * @return The count of files in the snapshot list.
	   */
	  public int getSize() {
	    return controlFiles.length;
	  }

	  /**
	   * Adjust the current control file name to create a target file name.
	   * 
	   * @param targetReplacement The string expression for the replacement of the queued file.
	   * 
	   * @see java.util.regex.Matcher  for a description of the expression. 
	   * @return The new target name.
	   */
	  public String createTarget(String targetReplacement) 
	     throws IllegalStateException {
	     String queuedFile=this.getCurrentControlFile();
	     // The filter is applied to the control file's name, not to the data file's name.
	     return getFileFilter().matcher(queuedFile).replaceAll(targetReplacement);
	 }

	/**
	  * Gets the name of the current data file.  
	  */
	  public String getCurrent() throws IllegalStateException {
	  	try {
		    if(current<0) {
		      throw new IllegalStateException("No current file");
		    } else {
		    	// The control file is read again on every call.
		    	return getDataFile(controlFiles[current]).getName();
		    }
		 } catch (Exception cause) {
			IllegalStateException e = new IllegalStateException("No current data File");
			e.initCause(cause);
			throw e;
		 }
	  }
	  
	  /**
	   * @return The name of the current control file.
	   */
	  public String getCurrentControlFile() throws IllegalStateException {
	  	try {
		    if(current<0) {
		      throw new IllegalStateException("No current control file");
		    } else {
		      return controlFiles[current].getName();
		    }
		 } catch (Exception cause) {
			IllegalStateException e = new IllegalStateException("No current control File");
			e.initCause(cause);
			throw e;
		 }
	  }

	  /**
	   * Gets the name of the next file in the snapshot, if any.  If
	   * there is no remaining file this method throws an exception.
	   */
	  public Object next() throws NoSuchElementException {
	    return nextFile().getName();
	  }

	  public File nextFile() throws NoSuchElementException {
	  	try {
	    if(hasNext()) {
	      // The index advances before parsing, so an entry whose data file cannot be resolved is
	      // still consumed and can then be renamed with removeError.
	      current=current+1;
				// Each newly reached entry may be renamed once.
				isRemoved=false;
	      return getDataFile(controlFiles[current]);
	    } else {
	      throw new NoSuchElementException("No File in  after "+current);
	    }
		 } catch (Exception cause) {
			// This also wraps the exhausted-queue exception, so callers get this message with the
			// original exception as cause.
			NoSuchElementException e = new NoSuchElementException("No current data File");
			e.initCause(cause);
			throw e;
		 }
	  }

	  /**
	   * Get the directory containing the control files.
	   */
	  public File getLogDirectory() throws IllegalStateException {
	    return ControlFileQueue.this.getDirectory();
	  }

	  /**
		* Completes the reading of a file.
		* The current control file is renamed by replacing the filter pattern with
		* the replacement pattern.
	   */
	  public void remove() throws IllegalStateException {
			// All three remove methods rename the control file and leave the data file in place.
			renameCurrent(getReplacement());
	  }

		/**
	   * Completes the unsuccessful reading of a file.
		 * The current control file is renamed by replacing the filter pattern with
		 * the unreadable pattern.
	   */
	  public void removeUnread() throws IllegalStateException {
			renameCurrent(getUnReadPattern());
	 	}

		/**
	   * Renames the file after a file cannot be processed.
		* The current control file is renamed by replacing the filter pattern with
		* the error pattern.
	   */
	  public void removeError() throws IllegalStateException {
			renameCurrent(ControlFileQueue.this.getErrorPattern());
	  }

	  /**
	   * Renames the current control file.
		 * @param modification The pattern to use to modify the name.
		 * If the string is blank or null then no modification is performed and an exception is thrown.
	   */
	  private void renameCurrent(String modification) 
	  throws IllegalStateException {
	    File removeFile=controlFiles[current];
	    if(removeFile!=null) {
	      // A second rename of the same entry falls through to the "No current file" exception.
	      if(!isRemoved) {
					// A null or empty modification throws UnsupportedOperationException rather
					// than the declared IllegalStateException.
					if(modification==null || modification.equals("")) {
						throw new UnsupportedOperationException(removeFile.getPath()+" ==> ????");
					} else {
	        	File renamedFile=renameFile(removeFile,modification);
		        if(!removeFile.renameTo(renamedFile)) {
		          throw new IllegalStateException(new StringBuilder(removeFile.getPath()).append(" ==> ").append(renamedFile.getPath()).toString());
		        }
	  	      // This is set only after a successful rename, so a failed rename can be retried.
	  	      isRemoved=true;
					}
					return;
	      }
	    }
	    throw new IllegalStateException("No current file");
	  }
	}
}
