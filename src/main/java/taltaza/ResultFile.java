package taltaza;

import java.io.File;

/**
 * Class that manages the iteration, remove, and some other
 * miscellaneous methods on the appropriate fileQueue.
 */
public class ResultFile  {
    protected DefaultFileQueue fileQueue;
    protected File resultFile = null;  // the single output result file
    private FileQueue.Iterator outputIter = null;

    public ResultFile(String dir, String fileFilter, String archive)  {
        fileQueue = new DefaultFileQueue(dir, fileFilter, archive);
    }

    private void createIterator() throws Exception {
        outputIter = fileQueue.iterator();
    }

    /**
     * set the result file value from the fileQueue and set
     * the iterator to the folder contents.
     * @throws Exception
     */
    public void setFile() throws Exception {
    	
        // Throws NoSuchElementException when no file matches, leaving resultFile unchanged.
        createIterator();
        //Taking the first file of the queue
        resultFile = outputIter.nextFile();
    }

    /**
     * Throws before setFile has succeeded and after the output has been removed.
     */
    public File getFile() throws NullPointerException {
        if (resultFile == null)
            throw new NullPointerException();
        return resultFile;
    }

    /**
     * executes a Rename of current output and sets resultFile
     * to null
     * @return current name of resultFile
     */
    public String removeOutput() {

    	// Returned as is when no iterator exists, and nothing is renamed then.
    	String fileName = "removeOutput()";
        if (outputIter != null) {
    		fileName = outputIter.getCurrent();
            outputIter.remove();
            outputIter = null;
          	resultFile = null;
        }

    	return fileName;
    }

    public void removeAll() throws Exception {
    	
    	fileQueue.removeFiles();
    	// The iterator's snapshot no longer matches the directory, so it is dropped.
    	outputIter = null;
      	resultFile = null;
    	
    }
}
