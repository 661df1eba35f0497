/*
 * Chains several file queues, each named and configured from shared properties, into one queue.
 * setProperties must run first: it builds the sub-queues in the order listed. Each iterator() call
 * then opens one iterator per sub-queue and drains them front to back. Calls about the current
 * file go to whichever sub-iterator last supplied one.
 */
package taltaza;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
* Vector of sub-queues<br>
*/
public class FileQueues implements FileQueue
{
  Vector subQueues;

  public FileQueues()
  {
    subQueues = new Vector();
  }


  public void removeFiles()  throws Exception
  {
    // Sub-queues are cleared in list order, and an exception from one stops the loop, so later
    // sub-queues keep their files.
    for(int i=0;i< subQueues.size(); i++) {
      FileQueue q = ((Element) subQueues.get(i)).q;
      q.removeFiles();
    }
  }

  // see FileQueue
  public FileQueue.Iterator iterator() throws Exception
  {
    return new DelegateIterator();
  }

  public DelegateIterator delegateIterator() throws Exception
  {
    return new DelegateIterator();
  }


  public void setProperties(String prefix, Properties prop) throws Exception
  {
    LocalGlobalProperties config = new LocalGlobalProperties(prefix,prop);

    // getProperty throws when 'queuenames' is absent or blank. For example ' in, ,out ' yields
    // sub-queues 'in' and 'out', and the blank entry is skipped.
    String queuenames[] = config.getProperty("queuenames").split(",");
    for(int i=0; i<queuenames.length; i++) {
      String subQueueName = queuenames[i].trim();     // name of the queue
      if( subQueueName.length() > 0 )
      {
        LocalGlobalProperties subQueueConfig = new LocalGlobalProperties(subQueueName+".",prop);
        // Stores '<name>.queuename' into the shared properties, so the sub-queue's own
        // setProperties can read its name under its prefix.
        subQueueConfig.setLocalProperty("queuename",subQueueName);
        String subQueueClass = subQueueConfig.getProperty("queueclass");
        // The class named by '<name>.queueclass', or by a global 'queueclass', must implement
        // FileQueue and have a public no-argument constructor.
        FileQueue subQueue = (FileQueue)Class.forName(subQueueClass).newInstance();
        subQueue.setProperties(subQueueName+".",prop);
        subQueues.add(new Element(subQueueName,subQueue));
      }
    }
    if( subQueues.size() == 0) {
    	throw new Exception("No SubQueues");
    }

  }

  protected Element getElement(int i)
  {
    try {
    	// An out-of-range index gives null instead of an exception, and getSubQueueName turns that
    	// into an empty string.
    	return (Element) subQueues.get(i);
    } catch(Exception e) {
    	return null;
    }
  }

  public String getSubQueueName(int i)
  {
    try {
      return getElement(i).qname;
    } catch(Exception e) {
      return "";
    }
  }


  protected static class Element
  {
    String qname;
    FileQueue q;
    protected Element(String qname, FileQueue q)
    {
      this.qname = qname;
      this.q = q;
    }
  }

  public class DelegateIterator implements FileQueue.Iterator
  {
    int currentSubQueue;
    FileQueue.Iterator[] iterators;
    protected DelegateIterator() throws Exception
    {
      // One iterator per sub-queue is opened here, in list order.
      iterators = new FileQueue.Iterator[subQueues.size()];
      for(int i=0; i< iterators.length; i++) {
        iterators[i] = getElement(i).q.iterator();
      }
      currentSubQueue = 0;
    }

    protected FileQueue.Iterator selectIterator()
    throws NoSuchElementException
    {
      // The scan only moves forward. With sub-queues A, B and C, where A is drained and B has
      // files, currentSubQueue becomes 1 and A is never consulted again. If no sub-queue has
      // files, the index stays put and the last used iterator is returned.
      for(int i=currentSubQueue; i<iterators.length; i++) {
        if(iterators[i].hasNext()) {
          currentSubQueue = i;
          break;
        }
      }
      return iterators[currentSubQueue];
    }

    public String getSubQueueName()
    {
      return FileQueues.this.getSubQueueName(currentSubQueue);
    }
    public String createTarget(String targetReplacement)
    throws IllegalStateException
    {
      // createTarget, getCurrent, getLogDirectory, getSize and the removals all act on the
      // sub-iterator chosen by the latest next or nextFile.
      return iterators[currentSubQueue].createTarget(targetReplacement);
    }
    /**
    * Gets current file being processed
    * @return Name of last file read
    * @throws IllegalStateException  Missing nextFile() call
    */
    public String getCurrent()
      throws IllegalStateException
    {
      return iterators[currentSubQueue].getCurrent();
    }

    /**
     * Returns the directory where log files are stored.
     */
    public File getLogDirectory()
      throws IllegalStateException
    {
      return iterators[currentSubQueue].getLogDirectory();
    }

    public int getSize()
    {
      return iterators[currentSubQueue].getSize();
    }
    public boolean hasNext()
    {
      for(int i=currentSubQueue; i<iterators.length; i++) {
        if(iterators[i].hasNext()) {
          return true;
        }
      }
      return false;
    }
    public Object next()
    {
      return selectIterator().next();
    }
    public File nextFile()
    throws NoSuchElementException
    {
      return selectIterator().nextFile();
    }
    public void remove()
    {
      iterators[currentSubQueue].remove();
    }

    public void removeError()
      throws IllegalStateException, UnsupportedOperationException
    {
      iterators[currentSubQueue].removeError();
    }
    public void removeUnread()
      throws IllegalStateException, UnsupportedOperationException
    {
      iterators[currentSubQueue].removeUnread();
    }
  }

}
