package taltaza;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Properties;

//
//
// Interface that defines a list of files
//
//
public interface FileQueue
{
  /**
   * Configures the queue from properties
   * @throws Exception
   */
  void setProperties(String prefix, Properties p)  throws Exception;
  /**
   * Removes the files held by this queue; what that means is up to each implementation.
   */
  void removeFiles()  throws Exception;

  /**
   * Extends the raw java.util.Iterator; nextFile is the typed way to fetch entries.
   */
  interface Iterator extends java.util.Iterator
  {
    /**
     * Throws NoSuchElementException when no file remains.
     */
    File nextFile()   throws NoSuchElementException ;

    int getSize();

    /**
    * Creates a target file name by adding a new extension<br>
    * For example 'xyz.x12' then add 'out' results in 'xyz.x12.out'
    * @param target  The target directory and target file name
    * @return  A path name to a target (may be null)
    * @throws IllegalStateException
    */
    String createTarget(String target) throws IllegalStateException;

    /**
     * Name of the file last returned. Implementations may throw IllegalStateException before the
     * first nextFile().
     */
    String getCurrent() throws IllegalStateException;

    /**
     * Returns the directory where log files are stored.
     */
    File getLogDirectory() throws IllegalStateException;

    /**
     * Removes the unread file. Used when moving away a file during
     * an error condition.
     */
    void removeUnread() throws IllegalStateException, UnsupportedOperationException;
    /**
     * Removes a file in error by moving it to a safe place
     */
    void removeError() throws IllegalStateException, UnsupportedOperationException;
  }

	/**
	 * Get an Iterator for the object
	 * @return an iterator over the queued files
	 * @throws Exception
	 */
	Iterator iterator()  throws Exception;

  }
