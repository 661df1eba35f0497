/*
 * Runs Taltaza file processing for X12 input. setProperties checks that the configured
 * X12Subscriber class loads and creates the configured TransactionSegmentQueue. For each file,
 * read wraps a ReaderSegmentQueue in the transaction queue with a control file in the log
 * directory. It gives each transaction to the subscriber and commits it. On success it renames the
 * control file to its backup name, which removeFile deletes once the file counts as completed.
 * read uses the x12Subscriber field directly, so getX12Subscriber must have run first, for example
 * through fireEventLazySubscriber.
 */
package obmeLor;

import taltaza.Taltaza;
import taltaza.CleanerReader;
import taltaza.FileSubscriber;
import taltaza.LocalGlobalProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class X12Taltaza extends Taltaza {
    X12Subscriber x12Subscriber;
    TransactionSegmentQueue tranSegQ;
    File controlFileBak, controlFile;


    public static void main( String[] args) throws Exception {
        
        // The value returned by doMain becomes the process exit status.
        System.exit(X12Taltaza.maini(args));
    }
    public static int maini(String[] args) throws Exception {
    return new X12Taltaza().doMain(args);
    }
    public void setProperties(String prefix, Properties config) 
    throws FileNotFoundException, IOException, InstantiationException,
    IllegalAccessException, ClassNotFoundException, MissingDirectoryException, Exception {

        LocalGlobalProperties localGlobal = new LocalGlobalProperties(prefix, config);
        
        // An unset or empty subscriberclass defaults to NoFileSubscriber before
        // super.setProperties runs.
        if(localGlobal.getProperty("subscriberclass","").equals("")){
            localGlobal.setProperty("subscriberclass",NoFileSubscriber.class.getName());
        }

        super.setProperties(prefix, config);
        
        String className = localGlobal.getProperty("x12subscriberclass");
        // fails early if the subscriber class cannot be loaded
        Class.forName(className);


        String queueClassName = localGlobal.getProperty("transactionSegmentQueueclass");
        Class transSegClass = Class.forName(queueClassName);
        // newInstance needs a public no-argument constructor; the queue is configured with the
        // same prefix and config.
        tranSegQ = (TransactionSegmentQueue)transSegClass.newInstance();
        tranSegQ.setProperties(prefix, config);
        
    }
    
    public int read(File f) throws taltaza.InterruptedException, Exception {
        Reader reader = new CleanerReader( new BufferedReader(new FileReader(f))
        ,"\r\n"
        );
        controlFileBak = new File(iter.getLogDirectory(), iter.createTarget("$1ts~"));
        controlFile = new File(iter.getLogDirectory(), iter.createTarget("$1tsq"));
        // A leftover backup stops the run before the transaction queue is opened.
        if (controlFileBak.exists()) throw new IllegalStateException(controlFileBak.getPath() + " exists");
        tranSegQ.open(controlFile, new ReaderSegmentQueue(reader));
    
        x12Subscriber.beginIsa(f.getPath());
        // With empty input the subscriber still gets beginIsa and endIsa, and the result is READ_COMPLETED.
        if(tranSegQ.hasMoreSegments()){
            // A do-while, so a non-empty queue gets at least one read; nextTransaction decides
            // whether another follows.
            do {               
                // On failure this returns READ_SKIPPED without endIsa. The control file stays in place and
                // its fields stay set.
                if(!x12Subscriber.read(tranSegQ)){ 
                    reader.close();                    
                    return READ_SKIPPED; //failure
                }
                tranSegQ.commit();
                // checkStop runs only after commit, so whatever it does, the transaction just read
                // is already committed.
                checkStop(iter.getLogDirectory());
            } while(tranSegQ.nextTransaction());
        }else{
            System.out.println("Empty Segment Queue");
        }
        x12Subscriber.endIsa(f.getPath());
        reader.close();
        if (controlFile.exists()) {
            // On success the control file becomes the backup, and removeFile deletes it when the
            // status is READ_COMPLETED.
            if (!controlFile.renameTo(controlFileBak)) {
                String message = controlFile.getPath() + " ==> " + controlFileBak.getPath();
                // Both fields are cleared before throwing, so removeFile deletes nothing.
                controlFile=controlFileBak=null;
                throw new IllegalStateException(message);
            }
        } else
            controlFile=controlFileBak=null;
        return READ_COMPLETED;
    }
	/**
	 * The base removal runs first; the backup is deleted only for READ_COMPLETED, and a failed
	 * delete throws.
	 */
	protected void removeFile(int readStatus) throws Exception {
        super.removeFile(readStatus);
        if (readStatus == READ_COMPLETED) {
            if (controlFileBak != null && !controlFileBak.delete())
                throw new IllegalStateException(controlFileBak.getPath() + " is not deleted");
        }
    }
    
    protected void fireEventLazySubscriber() throws Exception{
        this.getX12Subscriber();
    }
    
    public X12Subscriber getX12Subscriber()  throws SubscriberException {
        if (x12Subscriber == null) {
            LocalGlobalProperties localGlobal = new LocalGlobalProperties(prefix, config);
            log("set 'subscriberclass'");
            try {
                String className = localGlobal.getProperty("x12subscriberclass");
                // Once assigned, the instance is kept even if setProperties below fails, so a
                // later call returns it without configuring it again.
                x12Subscriber = (X12Subscriber)Class.forName(className).newInstance();
                        
            } 
            catch (Throwable badFileSubscriberClass) {
                throw new SubscriberException("Constructing FileSubscriber Object", badFileSubscriberClass);
            }
            try {
                x12Subscriber.setProperties(prefix, config);
            } 
            catch (Throwable badFileSubscriberProperties) {
                throw new SubscriberException("Bad FileSubscriber Properties", badFileSubscriberProperties);
            }
        }
        return x12Subscriber;
    }
    
    /**
     * Default for subscriberclass when none is configured; its read always throws.
     */
    public static class NoFileSubscriber implements FileSubscriber {
        public void setProperties(String keyPrefix, Properties p) throws Exception {

        }
        public boolean read(File f) throws taltaza.InterruptedException, Exception {
            throw new Exception("Don't use this class");
        }
    }
}
