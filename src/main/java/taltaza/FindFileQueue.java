/*
 * Walks a directory tree depth-first and yields the plain files whose whole name matches a
 * case-insensitive filter. Each iterator() call starts a fresh walk from the configured directory.
 * The walk keeps a stack with one listing iterator per open directory. Only hasNext and nextFile
 * move through the tree; the other iterator methods return null or zero, or do nothing.
 */
package taltaza;

import java.io.File;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.regex.Pattern;

/**
* Directory tree of files<br>
* <br>
* <br>
*      "filequeuetrace": "[yes|no]"    Optional<br>
*/
public class FindFileQueue implements FileQueue
{
  File directory;
  private Pattern fileFilter;
  boolean tracemsgs;

  public Iterator iterator() throws Exception
  {
    return new TreeIterator( );
  }

  /**
  * non-functional: files are not removed using FindFileQueue
  */
  public void removeFiles() throws Exception { }
  //
  //     "directory": "[dir]"
  //   "filter": "[filter]"
  public void setProperties(String keyPrefix, Properties prop) throws Exception
  {
    LocalGlobalProperties localGlobal = new LocalGlobalProperties(keyPrefix,prop);

    // Both 'directory' and 'filter' are required, since getProperty throws when either is blank,
    // and setDirectory rejects a path that is not an existing directory.
    setDirectory( new File(localGlobal.getProperty("directory")) );
    setFileFilter(Pattern.compile(localGlobal.getProperty("filter"), Pattern.CASE_INSENSITIVE) );
    // Tracing turns on only for the exact lowercase value 'yes'.
    tracemsgs = localGlobal.getProperty("filequeuetrace","no").equals("yes");
  }

  public void setDirectory(File directory)
  {
    if( !directory.isDirectory() ) {
      throw new IllegalArgumentException(directory.getPath()+" is not a directory");
    }
    this.directory = directory;
  }
  public void setFileFilter(Pattern fileFilter)
  {
    this.fileFilter = fileFilter;
  }

  public class TreeIterator implements Iterator
  {
    Stack<java.util.Iterator<File>> treeIt = new Stack<java.util.Iterator<File>>();

    TreeIterator() {
      // Each directory is listed once, when it is pushed, so later changes to it are not seen by
      // this walk.
      treeIt.push(getDirectoryList(directory));
    }

    private java.util.Iterator<File> getDirectoryList(File directory)
    {
      ArrayList<File> files = new ArrayList<File>();
      // listFiles returns null on an I/O error (the folder is then passed over) and gives no
      // fixed order.
      File[] list = directory.listFiles();
      for( File file: list == null ? new File[0] : list)
      {
        files.add(file);
      }
      return files.iterator();
    }
    public String createTarget(String targetReplacement)
    throws IllegalStateException
    {
    	return null;
    }
    public String getCurrent() 	  throws IllegalStateException
    {
    	return null;
    }
    public File getLogDirectory() throws IllegalStateException
    {
      return directory;
    }
    public int getSize()
    {
    	return 0;
    }

    public File nextFile() throws NoSuchElementException
    {
      if(!hasNext()) {
        throw new NoSuchElementException();
      } else {
        // Clearing the cache makes the next hasNext call advance the walk instead of returning
        // this file again.
        File f = currentFile;
        currentFile = null;
        return f;
      }
    }

    public void removeError()  throws IllegalStateException, UnsupportedOperationException
    {
    }
    public void removeUnread()
    throws IllegalStateException, UnsupportedOperationException
    {
    }

    File currentFile = null;
    /**
     * Advances the walk and caches the next plain file, so repeated calls without nextFile()
     * return the same file. With "filequeuetrace" yes every visited path, directories included,
     * is printed to standard error.
     */
    public boolean hasNext()
    {
      if(currentFile != null) {
        return true;
      }
      while(!treeIt.isEmpty()) {
        java.util.Iterator<File> directoryContents = treeIt.peek();
        if(directoryContents.hasNext()) {
          File file = directoryContents.next();
          if(tracemsgs) {
            System.err.println(file.getAbsolutePath());
          }
          // Subdirectories are always entered, whatever their names, and drained before the rest
          // of the parent's entries. For example, if 'sub' is listed before 'a.txt', then
          // 'sub/b.txt' comes out first. The filter is tested only against plain entries, and
          // those that fail it are skipped.
          if( file.isDirectory()) {
            treeIt.push(getDirectoryList(file));
            continue;
          } else if (fileFilter.matcher(file.getName()).matches()) {
            currentFile = file;
            return true;
          }
        } else {
          // An exhausted listing is popped so the loop resumes with its parent, and an empty stack
          // ends the walk for good.
          treeIt.pop();
          if(!treeIt.isEmpty()) {
            directoryContents = treeIt.peek();
          }
        }
      }
      return false;
    }
    public Object next()
    {
      return null;
    }
    public void remove()
    {
    }
  }
}
