/*
 * Selects the files of one directory whose names wholly match a case-insensitive regex, takes an
 * ordered snapshot of at most `capacity` of them, and iterates over that snapshot. When a snapshot
 * file is a zip archive, the iterator extracts its file entries one at a time into an extract
 * directory. The broadcast method walks the directory listing through a FilenameFilter that checks
 * each matching file and then hands it to a Courier. getSnapShot and removeFiles are both built on
 * broadcast. The iterator's remove methods rename the current file by running the same regex's
 * replaceAll with a configured pattern, or compress it into a new archive when the new name ends
 * in .zip. Calls must follow the order nextFile, then one remove, because remove acts on the item
 * that nextFile made current.
 */
package taltaza;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.OverlappingFileLockException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The DefaultFileQueue defines a queue, a sub-set of files in a directory
 *  whose names match an acceptance filter.
 */
public class DefaultFileQueue implements FileQueue {

    /**
     * Scanned by broadcast. setDirectory rejects anything that is not an existing directory; only
     * the no-argument constructor leaves it null.
     */
    private File directory;
    /**
     * Defaults to the queue directory. It is also exposed to iterator users through
     * Iterator.getLogDirectory.
     */
    private File logDirectory;
    /**
     * Serves two roles: matches() decides which names are accepted, and replaceAll in renameFile
     * and createTarget builds new names, so its groups can be referenced as $1 and so on in rename
     * patterns.
     */
    private Pattern fileFilter;
    /**
     * Rename pattern for remove(). When it is empty or null, BroadcastFilter skips its
     * rename-target checks, and Iterator.rename throws UnsupportedOperationException.
     */
    private String replacement;
    /**
     * The empty default makes removeUnread throw UnsupportedOperationException until a pattern is
     * set; errorPattern below behaves the same way for removeError.
     */
    private String unReadPattern  = "";
    private String errorPattern = "";
    /**
     * Printed as the prefix of every trace line written by log.
     */
    private String name = "FileQueue";
    
    /**
     * Upper bound on snapshot length. With 0, getSnapShot trims every added file at once and
     * returns an empty array.
     */
    protected int capacity = 10;
    /**
     * Trace output is printed by log only while this is true.
     */
    protected boolean tracemsgs = false;
    
    /**
     * The constructors leave this null. new File(null, name) then resolves entry names against the
     * working directory, and isWithinDirectory checks them against "." in that case.
     */
    private File zipExtractDirectory;
    /**
     * When true, BroadcastFilter accepts a file only if an exclusive lock on it can be obtained at
     * that moment.
     */
    protected boolean locking = true;
    /**
     * Selects the snapshot ordering: File natural (path) order when false, compareFileDates when
     * true.
     */
    protected boolean orderByModifiedDate = false;
    
    /**
     * Leaves every setting null, so setProperties or the setters must run before broadcast,
     * getSnapShot or iterator, all of which dereference directory and fileFilter.
     */
    public DefaultFileQueue() {
        this.directory = null;
        this.logDirectory = null;
        this.fileFilter = null;
        this.replacement = null;
     }

    /**
     * The log directory defaults to the queue directory. The zip extract directory stays null.
     */
    public DefaultFileQueue(File directory, Pattern fileFilter, String replacement) {
        setDirectory(directory);
        setLogDirectory(directory);
        setFileFilter(fileFilter);
        setReplacement(replacement);
    }
    
    /**
     * Compiled case-insensitively, so a filter such as (.+)\.txt also accepts A.TXT.
     */
    public DefaultFileQueue(String directory, String fileFilter, String replacement) {
        this(new File(directory), Pattern.compile(fileFilter, Pattern.CASE_INSENSITIVE), replacement);
    }

    /**
     * Only this constructor sets the unread and error patterns; the others leave them empty.
     */
    public DefaultFileQueue(String directory, String fileFilter, String replacement, String unReadPattern, String errorPattern) {
        this(directory, fileFilter, replacement);
        setUnReadPattern(unReadPattern);
        setErrorPattern(errorPattern);
    }
    

    /**
     * Key names that setProperties reads for the rename patterns used by remove, removeUnread and
     * removeError.
     */
    public static String archive_key = "queue_archive";
    
    public static String unread_key = "queue_unread";

    public static String error_key = "queue_error";
    
    /**
     * Oldest first. Equal timestamps fall back to File.compareTo because a TreeSet drops any
     * element its comparator calls equal, so two files modified in the same millisecond would
     * otherwise collapse into one. Comparing the sign of the long difference avoids casting that
     * difference to int.
     */
    public static Comparator<File> compareFileDates = new Comparator<File>(){
        public int compare(File file1,File file2) {
            long diff =  file1.lastModified() - file2.lastModified();
            return  diff<0 ?  -1 : ( diff==0 ? file1.compareTo(file2) : 1 ); 
        }     
    };
    
    /**
     * The directory is set before the zip extract directory because that setting's default is
     * taken from directory.getPath().
     */
    public void setProperties(String keyPrefix, Properties properties) throws Exception {
        LocalGlobalProperties localGlobal = new LocalGlobalProperties(keyPrefix, properties);
        name = localGlobal.getProperty("queuename","FileQueue");
        setDirectory(new File(localGlobal.getProperty("directory")));
        String prop = localGlobal.getProperty("logdirectory", "");
        if (prop.equals("")){
            setLogDirectory(getDirectory());
        } else {
            setLogDirectory(new File(prop));
        }
        
        String zipExtractPath = localGlobal.getProperty("zipExtractDirectory", directory.getPath());
        setZipExtractDirectory(new File(zipExtractPath));
        
        // A missing filter defaults to (.+). An explicit (.*) is rewritten to (.+) by fixFilter.
        String filterProperty = fixFilter(localGlobal.getProperty("filter", "(.+)"));
        setFileFilter(Pattern.compile(filterProperty, Pattern.CASE_INSENSITIVE));
        setReplacement(localGlobal.getProperty(archive_key,""));
        setUnReadPattern(localGlobal.getProperty(unread_key,""));
        setErrorPattern(localGlobal.getProperty(error_key,""));
        // A non-numeric value makes Integer.parseInt throw NumberFormatException, which ends
        // configuration with the later settings still at their previous values.
        String sCapacity = localGlobal.getProperty("queueCapacity","10");
        setCapacity(Integer.parseInt(sCapacity));
        // Only the exact text yes enables a flag, so YES or true disables tracing. By the same
        // rule, any value other than yes turns locking off.
        tracemsgs = (localGlobal.getProperty("filequeuetrace","no").equals("yes"));
        locking = (localGlobal.getProperty("locking","yes").equals("yes"));
        orderByModifiedDate = (localGlobal.getProperty("orderByModifiedDate","no").equals("yes"));
    }
    
    /**
     * replaceAll with (.*) matches twice, once for the whole name and once for the empty string at
     * its end. So the replacement $1.bak on a.txt would yield a.txt.bak.bak, while (.+) yields
     * a.txt.bak. Only the exact text (.*) is rewritten.
     */
    private String fixFilter(String filter){
    	if (filter.equals("(.*)")){
    		return "(.+)";
    	} else {
    		return filter;
    	}
    }

    public File getDirectory() {
        return directory;
    }
    
    /**
     * Throws IllegalArgumentException for a path that is missing or is a plain file.
     */
    public void setDirectory(File directory) {
        if (directory.isDirectory()) {
            this.directory = directory;
        } else {
            throw new IllegalArgumentException(directory.getPath() + " is not a directory");
        }
    }
    
    public File getLogDirectory() {
        return logDirectory;
    }
    
    /**
     * Same rule as setDirectory: the path must be an existing directory.
     */
    public void setLogDirectory(File logDirectory) {
        if (logDirectory.isDirectory()) {
            this.logDirectory = logDirectory;
        } else {
            throw new IllegalArgumentException(logDirectory.getPath() + " is not a directory");
        }
    }

    public Pattern getFileFilter() {
        return fileFilter;
    }

    /**
     * renameFile and createTarget read this field at call time, so a change also affects renames
     * made by iterators that already exist.
     */
    public void setFileFilter(Pattern fileFilter) {
        this.fileFilter = fileFilter;
    }

    public String getReplacement() {
        return replacement;
    }   

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }
    
    public void setUnReadPattern(String unReadPattern){
        this.unReadPattern = unReadPattern;
    }
    
    public String getUnReadPattern() {
    	return unReadPattern;
    }
    
    public void setErrorPattern(String errorPattern){
        this.errorPattern = errorPattern;
    }
    
    public String getErrorPattern() {
    	return errorPattern;
    }


    public int getCapacity() {
        return capacity;
    }
    
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
    
    /**
     * This is the extract directory for zip archives.
     */
    public File getZipExtractDirectory() {
        return zipExtractDirectory;
    }

    /**
     * Not validated. Extraction later creates missing parent folders of each entry file with
     * mkdirs, which includes this directory itself.
     */
    public void setZipExtractDirectory(File directory) {
        this.zipExtractDirectory = directory;
    }

    /* Hands every accepted file of the directory to the courier; the first delivery error is rethrown */
    public void broadcast(String message, Courier messageCourier) throws Exception {
        // directory.list only serves to visit each name, because accept always returns false and
        // performs the delivery itself. If the directory cannot be listed, list returns null and
        // nothing is delivered.
        BroadcastFilter filter = new BroadcastFilter(message, messageCourier);
        directory.list(filter);
        // A delivery failure does not stop the listing, but every later name is rejected at once,
        // so this is the first and only stored exception.
        if (filter.deliveryException != null) {
            throw filter.deliveryException;
        }
    }

    /**
     * The BroadcastFilter is not thread safe. However, its accepting method
     * carries out directory queries, which is where concurrency hazards are to be
     * anticipated. The implementation below needs to control the levels of concurrent
     * access. 
     */
    
    public class BroadcastFilter implements FilenameFilter {
        /**
         * Passed unchanged to every deliver call.
         */
        final String message;
        final Courier courier;
        
        public BroadcastFilter(String message, Courier courier) {
            this.message = message;
            this.courier = courier;
        }
        
        /**
         * Holds the first exception thrown by the courier. It is checked at the start of accept
         * and again by broadcast after listing.
         */
        private Exception deliveryException = null;
        
        /**
         * Delivers a name only if it fully matches fileFilter, is not a directory, can be opened
         * for append and, when locking is on, locked, and, when a replacement is set, its
         * predicted rename target is absent and its parent is an existing directory.
         */
        public boolean accept(File dir, String name) {
            
            boolean isAccepted = false;
            boolean isReadable = false;
            
            /*
             * after the exception is set by the recipient won't make any futher
             * entries into the courier
             */
            if (deliveryException != null) {
                return false;
            }

            // matches() requires the whole name to match, not just a part of it.
            if (fileFilter.matcher(name).matches()) {
                
                /* test whether file can be read */
                
                try {
                    File readableFile = new File(dir, name);
                    if ( ! readableFile.isDirectory()){
                        // Opening in append mode tests write access without truncating the
                        // content. A file that cannot be opened throws FileNotFoundException and
                        // is logged and skipped.
                        FileOutputStream oStream = new FileOutputStream(readableFile,true); 
                        try {
                            // tryLock returns null while another process holds a lock. With
                            // locking off, the short-circuit skips the lock attempt altogether.
                            if ( ! locking || oStream.getChannel().tryLock() != null){
                                isReadable = true;
                            } else {
                                log("File Locked:" + name);
                            }
                        }
                        finally {
                            /* Close the output stream; */                     
                            oStream.close(); // should remove the channel lock
                        }
                    }
                } catch (OverlappingFileLockException overlapException) {
                    // Thrown when this JVM already holds an overlapping lock on the file; the file
                    // is logged and left out.
                    log(overlapException.getMessage() + ":" + name);
                } catch (FileNotFoundException fnfe){
                    // this is unlikely
                    log(fnfe.getMessage() + ":" + name);
                } catch (IOException ioe){
                    log(ioe.getMessage() + ":" + name);
                }
                
                /* If the file is readable ... and there is a chance of it
                 * being renamed, can we determine it won't be overwritten.
                 */
                
                if (isReadable) {
                    // With no archive pattern configured, there is no rename target to check.
                    if (replacement == null || replacement.equals("")) {
                        isAccepted = true;
                    } else {
                        // Uses the same renameFile computation that Iterator.remove applies later.
                        File predictedRenamedFile = renameFile(new File(dir, name),
                                replacement);
                        File predictedDirectory = predictedRenamedFile.getParentFile();
                        if (predictedRenamedFile.exists()) {
                            // These IllegalStateExceptions are unchecked and are not stored in
                            // deliveryException, so they escape directory.list and abort the whole
                            // broadcast immediately.
                            throw new IllegalStateException("File exists: "
                                    + predictedRenamedFile.getAbsolutePath());
                        } else if (!predictedDirectory.exists()) {
                            throw new IllegalStateException(
                                    "Rename directory does not exist "
                                            + predictedDirectory.getPath());
                        } else if (!predictedDirectory.isDirectory()) {
                            throw new IllegalStateException(
                                    "Rename directory is a file "
                                            + predictedDirectory.getPath());
                        } else {
                            isAccepted = true;
                            // the challenge is to ensure the file can be written
                            // when the directory is full, or out of files.
                        }
                    }
                } 
            } else {
                // Non-matching names are only traced, never delivered.
                log("unmatched file:" + name);
            }

            // Delivery runs synchronously inside the listing, so the courier sees files in the
            // order the filesystem lists them, not in snapshot order.
            if (isAccepted) {
                try {
                    courier.deliver(message, new File(dir, name));
                } catch (Exception e) {
                    // Stored rather than thrown so that the listing can finish; broadcast rethrows
                    // it afterwards.
                    deliveryException = e;
                }
            }
           
            /* Never return a full list of files matching */
            
            return false;
        }

    }

    /**
     * Keeps only the first `capacity` files in sort order. With capacity 2 and files delivered as
     * c, a, b, the set grows to {c}, then {a,c}, then {a,b,c}, and pollLast drops c, leaving
     * {a,b}.
     */
    public File[] getSnapShot() throws Exception {
    	TreeSet<File> files = orderByModifiedDate ? new TreeSet<File>(compareFileDates) : new TreeSet<File>();
        
        broadcast("getFile", new Courier() { 
           public void deliver(String message, File f) throws Exception{
              files.add(f);
              if (files.size() > getCapacity()) {
                    files.pollLast(); 
              }
           }
        });
        
        int queueLength = min(files.size(),getCapacity());
        File[] snapShot =  new File[queueLength];
        // The iterator returns files in TreeSet order, so the snapshot is sorted by path or by
        // modification time.
        java.util.Iterator filesIter = files.iterator();
        for (int i=0;i<queueLength;i++) {
        	snapShot[i] = (File)filesIter.next();
        	log ("Snapshot["+i+"] = "+snapShot[i]);
        }
        return snapShot;
    }

    
    /**
     * The checks in accept already confirmed, before delivery, that each target name was free and
     * its directory existed.
     */
    public void removeFiles() throws Exception {
        broadcast("Rename", new Courier() {
            public void deliver(String message, File presentFile)
                    throws Exception {
                File renamedFile = renameFile(presentFile, replacement);
                presentFile.renameTo(renamedFile);
            }
        });
    }

    /* Local minimum method */ 
    public static int min(int x, int y) {
        // For example, min(5, 3) returns 3.
        return x < y ? x : y;
    }
    



     /**
      * Each line is the queue name, a tab, then the message.
      */
     protected void log(String msg){
        if ( tracemsgs ){
           System.out.println(name+"\t"+msg);
        }  
     }



	/**
	 * Returns true only for an existing file that can be opened for append and locked exclusively
	 * at that instant; the lock is released again on close. Missing files and I/O errors give
	 * false. An OverlappingFileLockException is not caught and propagates.
	 */
	public static boolean isUnlocked(File lockedFile) {
		boolean returnValue = false;
		try {
			if (lockedFile.exists()) {
				FileOutputStream oStream = new FileOutputStream(lockedFile,true); 
				try {
					if (oStream.getChannel().tryLock() != null){
						returnValue = true;
					}
				}
				finally {
					/* Close the output stream; should remove any channel lock */                     
					oStream.close(); 
				}
			}
		} catch(FileNotFoundException e){
			
		} catch(IOException e){
			
		}
		
		return returnValue;
	}


    /**
     * The modification first goes through format, then fileFilter.replaceAll on the bare name.
     * With filter (.+)\.txt and modification $1.done, in/a.txt becomes in/a.done. With
     * archive/$1.txt, the result is archive/a.txt resolved against the working directory, not the
     * queue directory.
     */
    public File renameFile(File file, String modification)
        throws IllegalStateException {
        if (file == null) {
            throw new IllegalStateException("fileName is null");
        }
        String dateformattedModification = format(modification);
        String newFileName = fileFilter.matcher(file.getName())
                .replaceAll(dateformattedModification);

        // A separator in the result means the pattern names another directory, so the parent of
        // the original file is not prepended.
        boolean isPortableFileName = newFileName.indexOf('/') == -1
                && newFileName.indexOf('\\') == -1;

        if (isPortableFileName) {
            return new File(file.getParentFile(), newFileName);
        } else {
            return new File(newFileName);
        }
    }
    

    
    /**
     * Only a pattern containing an apostrophe is treated as a date pattern. Quoted parts become
     * date fields and unquoted parts become literals. Because each call reads the clock, the name
     * predicted in BroadcastFilter and the one built at rename time can differ if a field changes
     * between the two calls.
     */
    public static String format(String datetimepattern) {
    	if (datetimepattern.indexOf("'") == -1) {
    		return datetimepattern;
    	} else {
    		// For $1_'yyyyMMdd'.txt, reverseQuote yields '$1_'yyyyMMdd'.txt', which formats to
    		// $1_, the current year, month and day, then .txt.
    		DateFormat dform = new SimpleDateFormat(reverseQuote(datetimepattern));
    		return dform.format(new Date()); 
    	}
    }

/**
 * Strips the in-place quotes from a SimpleDateFormat pattern to quote them inplace
 * The effect: only unquoted strings are interpreted as datetime formats.
 * <p>
 * So, for example,  string level regular expression patterns flummoxed
 * with format character strings can be passed to SimpleDateFormat.
 * @param quotedString string
 * @return string
 *
 */
    public static String reverseQuote(String quotedString){
        // One or more characters that are not apostrophes, with a doubled apostrophe kept inside a
        // run as one literal unit.
        String charSeries ="(?:[^\']|(?:\'\'))+"; // zero quotes or double quotes
        String unQuoted = "("+ charSeries+ ")";      
        String enclosedInQuotes = "(?:'" + unQuoted + "')"; 
        // At each position the quoted alternative is tried first. Group 1 is the content of a
        // quoted section, and group 2 is an unquoted run.
        Pattern p = Pattern.compile(enclosedInQuotes+"|"+unQuoted);
        Matcher m = p.matcher(quotedString);
        int quotedLength = 20+quotedString.length();
        
        /* Leave room for the quote characters added around unquoted runs */
        StringBuffer reverseBuf = new StringBuffer(quotedLength);
        
        // A lone apostrophe that opens no closed section matches neither alternative, so find
        // skips past it and it is dropped from the result.
        while (m.find()) {
          String quoted = m.group(1);
          String unquoted = m.group(2);
          // Quoted content is appended bare so that SimpleDateFormat reads it as date letters;
          // unquoted runs are wrapped in quotes so that they stay literal.
          if (quoted != null) {reverseBuf.append(quoted);continue;}
          if (unquoted != null) {
              reverseBuf.append('\'');
              reverseBuf.append(unquoted);
              reverseBuf.append('\'');
          }
          
        }  
        return reverseBuf.toString();
    }
    
    /**
     * Creates and then deletes a temporary file. A missing directory or a denied write makes
     * createTempFile throw IOException, which yields false. Used only to explain a failed rename.
     */
    public static boolean isDirectoryWriteable (File directory) {
        boolean isWriteable = false;
        try {
            File tmpFile = File.createTempFile("deleteMe", ".tmp", directory);
            if (tmpFile.exists()) {
                isWriteable = true;
                tmpFile.delete();
            }
        }
        catch (java.io.IOException e) {}
        return isWriteable;
    }
    
    
    
    /**
     * Each call takes a fresh snapshot through broadcast, so files that arrive later are not seen
     * and courier errors surface here.
     */
    public FileQueue.Iterator iterator() throws Exception {
        return new Iterator();
    }
    
    /**
     * The DefaultFileQueue.Iterator provides an iterator over the queue described by the properties of the
     * DefaultFileQueue.
     * 
     *
     */
    public class Iterator implements FileQueue.Iterator {
        
        /**
         * Fixed in size at construction. While a zip entry is current, its slot temporarily holds
         * the extracted file in place of the archive.
         */
        protected File snapShot[];
        
        /**
         * Starts at -1 before the first nextFile call, and stays on the archive's slot while that
         * archive's entries are read.
         */
        protected int current;
        
        /**
         * Non-null while the open archive still has a file entry to extract, which keeps hasNext
         * true even at the last slot.
         */
        ZipInputStream zipInputStream; 
        
        /**
         * The next file entry to extract; the stream is already positioned at it.
         */
        ZipEntry zipEntry;

        /**
         * The extracted file most recently returned. Non-null tells remove to delete a temporary
         * copy instead of renaming a queued file.
         */
        File zipExtractFile;
        
        /**
         * Put back into the snapshot slot when its last entry has been removed, so that the
         * archive itself gets renamed.
         */
        private File zipArchive;
        
        /**
         * Set after a successful rename or delete, so that a second remove on the same item
         * throws; nextFile clears it.
         */
        protected boolean isRemoved = false;

        public Iterator() throws Exception {
            this.snapShot = getSnapShot();
            this.current = -1;
        }
        
        /**
         * True while snapshot slots remain after current or the open archive still has pending
         * file entries.
         */
        public boolean hasNext() {
            /* set the zipped state to null when there are no 
             * more zipped entries in any archive 
             */
            if ((current + 1) < getSize() || zipInputStream != null) {
                return true;
            } else {
                return false;
            }
        }
        
        public int getSize() {
            return snapShot.length;
        }

        /**
         * Works on the bare current name, without date formatting or a directory. With filter
         * (.+)\.txt and $1.xml, a.txt gives a.xml; a name the filter does not match, such as an
         * extracted entry's, comes back unchanged.
         */
        public String createTarget(String targetReplacement) throws IllegalStateException {
            String queuedFile = this.getCurrent();
            return fileFilter.matcher(queuedFile).replaceAll(targetReplacement);
        }

        /**
         * @see FileQueue.Iterator#getCurrent
         */
        public String getCurrent() throws IllegalStateException {
            if (current < 0) {
                throw new IllegalStateException("No current file");
            } else {
                // Returns the name only. While a zip entry is current, this is the extracted
                // file's name, not the archive's.
                return snapShot[current].getName();
            }
        }
        
        /*
         *  
        * @see FileQueue.Iterator#next()
        */
       public Object next() throws NoSuchElementException {
           return nextFile().getName();
       }

        /**
         * There are three cases: a pending zip entry is extracted; otherwise current advances; if
         * the new slot is a .zip archive, it is opened and its first file entry is extracted
         * through recursion. An archive with no file entries is returned as itself.
         */
        public File nextFile() throws NoSuchElementException {

            /* implements
             * @see FileQueue.Iterator#nextFile()
             */
            
            if ( ! hasNext() ){
                // The message names the directory and filter pattern, plus the last returned name
                // when there was one.
                StringBuffer errMsg = new StringBuffer("No File in "+directory.toString()+ File.separator + fileFilter.pattern());
                if (current != -1) {
                    errMsg.append(" after ");
                    errMsg.append(getCurrent());
                }
                throw new NoSuchElementException( errMsg.toString());
            }
            
            /* The next file is set by unZipping to a tmp extract
             * directory or the next file in the snapshot.
             */

            if (zipEntry != null) {
                try {
                    // the temp file is deleted in the remove method.
                    // it is not added to the snapshot, rather current file
                    File entryFile = new File(zipExtractDirectory,zipEntry.getName());
                    // Canonical paths reject entry names such as ../x, which would otherwise be
                    // written outside the extract directory.
                    if (!isWithinDirectory(zipExtractDirectory, entryFile)) {
                        throw new IOException("Zip entry " + zipEntry.getName()
                                + " is outside of the extract directory");
                    }
                    zipExtractFile = entryFile;
                    // From here on, getCurrent and rename see the extracted file; remove later
                    // restores zipArchive into this slot.
                    snapShot[current] = zipExtractFile; 
                    // the temp copy is the current file in the snapshot
                    
                    if (!zipExtractFile.getParentFile().exists()){
                        zipExtractFile.getParentFile().mkdirs();
                    }
                    BufferedOutputStream zipExtractStream = 
                        new BufferedOutputStream(new FileOutputStream(zipExtractFile,false));
                    
                    try {
                        // loop within zipentry block
                        byte[] data = new byte[512];
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        int dataLength = zipInputStream.read(data);
                        while (dataLength != -1) {
                            zipExtractStream.write(data, 0, dataLength);
                            dataLength = zipInputStream.read(data);
                        }
                    }
                    finally {
                      zipExtractStream.close();
                      // Set in the finally block, so the entry's timestamp is applied even when
                      // the copy fails partway.
                      zipExtractFile.setLastModified(zipEntry.getTime()); 
                      
                    }
                    // Closing the entry first makes getNextEntry start cleanly at the following
                    // entry header.
                    zipInputStream.closeEntry();
                    // directory entries are skipped; their folders are made for the files inside
                    do {
                        zipEntry = zipInputStream.getNextEntry();
                    } while (zipEntry != null && zipEntry.isDirectory());
                    // Closing and nulling the stream makes hasNext depend on the snapshot slots
                    // again, and signals remove that the archive can now be renamed.
                    if (zipEntry == null) {
                        zipInputStream.close();
                        zipInputStream = null;
                    }
                } catch (java.io.IOException ioe) {
                    // I/O failures reach the caller as NoSuchElementException, carrying only the
                    // original message.
                    throw new NoSuchElementException(ioe.getMessage());
                }
            } else {
                current += 1;
                // Cleared so that remove treats the newly current slot as a plain file.
                zipExtractFile = null; // the previous archive's last entry is done with
                // The .zip suffix test ignores case, so A.ZIP is also opened as an archive.
                String queuedFileName = snapShot[current].getName().toLowerCase();
                if ( queuedFileName.endsWith(".zip") ) {
                    try {

                        // Open the archive and continue with its first entry;
                        // an archive without files is itself the current file.

                        zipArchive = snapShot[current];
                        zipInputStream = new ZipInputStream(new FileInputStream(zipArchive)); 
                        do {
                            zipEntry = zipInputStream.getNextEntry();
                        } while (zipEntry != null && zipEntry.isDirectory());
                        if (zipEntry != null) {
                            // zipEntry is now non-null, so the recursive call takes the extraction
                            // branch without advancing current.
                            return nextFile(); ///!  redirect to extracted file name
                        }
                        // An archive that has only directory entries, or none at all, is closed
                        // here and returned as a plain file, which remove then renames directly.
                        zipInputStream.close();
                        zipInputStream = null;
                        
                    } catch (java.io.FileNotFoundException fnfe) {
                        // if the file is removed before it is opened!
                        throw new NoSuchElementException(fnfe.getMessage());
                    } catch (java.io.IOException ioe) {
                        // if something is wrong with the compression format of
                        // the archive.
                        throw new NoSuchElementException(ioe.getMessage());
                    }
                }
            }
            
            // A newly current item starts out removable.
            isRemoved=false;
            return  snapShot[current];
        }
        

        /**
         * Appending the separator stops a prefix false positive: base /x/out must not accept
         * /x/outside/f. getCanonicalPath also resolves .. and symbolic links.
         */
        private boolean isWithinDirectory(File base, File file) throws IOException {
            String basePath = (base == null ? new File(".") : base).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }

        /**
         * @see FileQueue.Iterator#remove
         */
        
        public void remove() throws IllegalStateException, UnsupportedOperationException {
            // Uses the archive pattern configured as replacement.
            remove(replacement);
        }
        
        /**
        * @see FileQueue.Iterator#removeUnread
        */
         
        public void removeUnread() throws IllegalStateException, UnsupportedOperationException {
             remove(unReadPattern);
         }
        
        /**
        * @see FileQueue.Iterator#removeError
        */    
         
        public void removeError() throws IllegalStateException, UnsupportedOperationException  {
             remove(errorPattern);
         }
        
         
        /*
         * An extracted zip entry is deleted; the archive itself is renamed
         * once all of its entries have been read.
         */
        
        private void remove(String pattern) throws IllegalStateException  {
            if (zipExtractFile != null) {
                deleteTemporaryZipFile(); 
                if (zipInputStream == null) {
                    snapShot[current] = zipArchive; // reset the current filename to (zip) archive
                    // deleteTemporaryZipFile has just set isRemoved, which would otherwise make
                    // rename throw.
                    isRemoved = false; // must reset since the call to rename doesn't
                    rename(pattern);
                }
            } else {
                rename(pattern);
            }
        }
    
        
        /*
         * !!because of the need for an initialization on first call we have 
         * two possible current files: there is one snapshot with distinct states
         * of current: uninitialized, normal file or (zip entry) temp file.
         */
        private void deleteTemporaryZipFile() {
            // current files references the temp file in the extract directory
        if (zipExtractFile == null) {
            throw new IllegalStateException("No current file");
        }
        if (!zipExtractFile.delete()) {
            throw new IllegalStateException(zipExtractFile.getPath()
                    + " can not be deleted");
        }
        zipExtractFile = null;
        isRemoved = true;
        }


        /**
         * @see FileQueue.Iterator#remove
         */
        private void rename(String modification) throws IllegalStateException {
            // The slot holds a plain file or, once its last entry is removed, the restored
            // archive.
            File removeFile = snapShot[current];
            // A repeated call for the same item finds isRemoved set and throws
            // IllegalStateException.
            if (removeFile != null && ! isRemoved) {
                    
                    // An empty or null pattern means this kind of removal is not configured.
                    if (modification == null || modification.equals("")) {
                        String msg = removeFile.getPath() + " ==> ????";
                    	log(msg);
                    	throw new UnsupportedOperationException(msg);
                    }
                    // Computed again now, so any date fields use the current clock.
                    File renamedFile = renameFile(removeFile, modification);
        
                    /* 
                     * it is possible for the renamed file to be identical, 
                     * either because it is unchanged or the rename filter
                     * does not match the filenames in the queue. If the rename 
                     * filter does not match, the file is never included in the 
                     * snapshot list.    
                     */
        
                    String renameMsg = removeFile.getPath() + " ==> " + renamedFile.getPath();
                    
                    // A target ending in .zip compresses the file instead of renaming it. For
                    // example, filter (.+) with $1.zip turns a.txt into a.txt.zip holding a single
                    // entry, and the source is deleted afterwards.
                    if ( ! removeFile.getName().toLowerCase().endsWith(".zip") 
                            && renamedFile.getName().toLowerCase().endsWith(".zip")) {
                    
                             // File to ZipArchive
                    
                            try (FileOutputStream fileOut = new FileOutputStream(renamedFile); ZipOutputStream zipOut = new ZipOutputStream(fileOut)) {
                            ZipEntry zipEntry;
                            try {
                                // Try to capture the folder's name for qualifying contained file
                                // names ...
                                // but this won't be unique aside from
                                // describing where a file goes within a mirror of generated files.
                                
                                String dir = removeFile.getParentFile().getName();
                                String fileName = removeFile.getName();
                                zipEntry = new ZipEntry(dir + File.separator + fileName);
                            } catch (Throwable any) {
                                zipEntry = new ZipEntry(removeFile.getName());
                            }
                            zipEntry.setComment("from "+removeFile.getPath());
                            zipEntry.setSize(removeFile.length());
                            // The entry keeps the source's modification time.
                            zipEntry.setTime(removeFile.lastModified());
                            zipEntry.setCrc(0L);
                            zipOut.putNextEntry(zipEntry);
                            byte[] buffer = new byte[1<<10];
                            InputStream in = new BufferedInputStream(new FileInputStream(removeFile));
                            try {
                                int length = in.read(buffer);
                                while (length != -1) {
                                    zipOut.write(buffer,0,length);
                                    length = in.read(buffer);
                                }
                            }finally {
                                in.close();
                            }
                            zipOut.finish(); 
                            zipOut.close(); 
                            
                           // The source is deleted only after the archive is completely written,
                           // so on failure the source survives.
                           if ( ! removeFile.delete() ) {
                               throw new IOException(removeFile.getPath()+" is not deleted");
                           }
                           
                            
                            } catch (Exception e) {
                                // the partial archive goes; the source stays
                                renamedFile.delete();
                                // Callers receive an unchecked RuntimeException here, unlike the
                                // IllegalStateException that the plain-rename branch throws.
                                throw new RuntimeException( e );
                            }
                    } else {
                        /*
                         *   plain rename, retried a few times
                         */
                        int retryRename = 3;
                        // renameTo can fail while another process has the file open. The loop
                        // makes three attempts in all, with a one-second sleep before each of the
                        // last two, so it waits at most two seconds.
                        boolean isRenameSuccessful = removeFile.renameTo(renamedFile);
                        int second = 1000;
                        while ( ! isRenameSuccessful && --retryRename > 0 ) {
                            try {Thread.sleep(second);} catch (java.lang.InterruptedException e) {}
                            isRenameSuccessful = removeFile.renameTo(renamedFile);
                        }
                        if ( ! isRenameSuccessful ) {
            
                            // The default cause stands unless one of the checks below finds a
                            // specific reason; the first check that applies wins.
                            String cause = " is unknown. Maybe FileSubscriber.read(File) does not close the file.";
                            if (! removeFile.exists()) {
                                cause = removeFile.getPath()+" does not exist";
                            } else if (renamedFile.exists()) {
                                cause = renamedFile.getPath()+" already exists";
                            } else if ( ! renamedFile.getParentFile().isDirectory() ) {
                                cause = renamedFile.getPath()+" does not have a valid parent directory";
                            } else if ( ! isDirectoryWriteable(renamedFile.getParentFile()) ) {
                                cause = renamedFile.getParentFile() + " is not write enabled";                             
                            }
            
                            String errorMsg = renameMsg + " CAUSE " + cause;
                            log("FAIL "+errorMsg);
                            throw new IllegalStateException(errorMsg); 
                        }
        
                    }
        
                    // The rename has succeeded; marking the item removed makes a repeated remove
                    // on it throw.
                    log(renameMsg);
                    isRemoved = true;
            } else {
                throw(new IllegalStateException("No current file"));
            }
        }

        public File getLogDirectory() throws IllegalStateException {
            // Returns the outer queue's log directory, so all iterators share it.
            return DefaultFileQueue.this.getLogDirectory();
        }

    }
    
	public boolean isTracemsgs() {
		return tracemsgs;
	}
	
	public void setTracemsgs(boolean tracemsgs) {
		this.tracemsgs = tracemsgs;
	}

    /**
     * Read in BroadcastFilter.accept during each broadcast, so a change takes effect at the next
     * snapshot.
     */
    public boolean isLocking() {
        return locking;
    }

    public void setLocking(boolean locking) {
        this.locking = locking;
    }

    
    
}
