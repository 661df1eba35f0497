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
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Queue of <code>java.io.File</code> objects implemented by a directory.
 * <p/>
 * File filter allows a directory to store more than just those files that are in
 * the queue. The file filter fileFilter must be a regular expression which matches the whole
 * file name of each file in the queue.
 * <p/>
 * Files processed by the queue are read-only.
 * Files remain in the queue until explicitly removed. The implementation relies on
 * File.renameTo() therefore removal of files is not guaranteed to be atomic on all platforms.
 * <p/>
 * By calling remove() a file is renamed using the replacement pattern, which may move it
 * to another directory or into a .zip archive.
 * <p/>
 * If multiple <code>FileQueue</code>'s are attached to a single (logical) file queue,
 * there must be a mechanism in place to prevent <code>removeFiles()</code> from being called at
 * the same time (from different Threads) when they affect the same files.
 * The two ways to avoid this situation are:
 * 1. only one <code>FileQueue</code> has write access
 * 2. associate a unique fileFilter with each <code>FileQueue</code>
 * <p/>
 * The iterator of this class is supported by a snapshot of the files in the directory
 * (based on the file filter and limited by the queue capacity) taken when it is created.
 * <p/>
 * An <code>UnsupportedOperationException</code> is thrown when no rename parameter is specified.
 */
public class ReadOnlyFileQueue implements FileQueue {
    /**
     * The directory to use as a file queue.
     */
    private File directory;
    /**
     * The directory to use as a log directory.
     */
    private File logDirectory;
    /**
     * Replacement pattern used to rename a file when it is removed from the queue.
     */
    private String replacement;
    /**
     * Matched against the whole file name. Its groups feed the replacement patterns in renameFile
     * and createTarget.
     */
    private Pattern fileFilter;
    private String unReadPattern = "";
    private String errorPattern = "";
    private String name = "FileQueue";
    /**
     * Upper bound on the number of files in one snapshot. setProperties reads it from
     * "queueCapacity".
     */
    protected int capacity = 10;
    protected boolean tracemsgs = false;
    /**
     * Optional file extraction directory for the extraction of files from archive files
     * located in the queue directory.
     */
    private File zipExtractDirectory;
    public static String archive_key = "queue_archive";
    public static String unread_key = "queue_unread";
    public static String error_key = "queue_error";

    /**
     * Default constructor primarily supports dynamic creation.
     */
    public ReadOnlyFileQueue() {
        directory = null;
        logDirectory = null;
        fileFilter = null;
        replacement = null;
    }

    /**
     * Constructor for a file queue pointing to a directory and a file filter.
     *
     * @param directory   A directory where files are
     * @param fileFilter  A regular expression file filter that matches the whole FileName.
     * @param replacement Where to move the file to after reading by a subscriber.
     * @see FileQueue
     * @see FileManager
     */
    public ReadOnlyFileQueue(File directory, Pattern fileFilter, String replacement) {
        setDirectory(directory);
        setLogDirectory(directory);
        setFileFilter(fileFilter);
        setReplacement(replacement);
    }

    /**
     * Constructor for a file queue pointing to a directory and a file filter.
     *
     * @param directory   A directory where files are
     * @param fileFilter  A regular expression file filter that matches the whole FileName.
     * @param replacement Where to move the file to after attempting to read by a subscriber.
     * @see FileQueue
     * @see FileManager
     */
    public ReadOnlyFileQueue(String directory, String fileFilter, String replacement) {
        // Filters given as strings are case-insensitive, so "(.+)\\.TXT" also matches "a.txt".
        this(new File(directory), Pattern.compile(fileFilter, Pattern.CASE_INSENSITIVE), replacement);
    }

    public ReadOnlyFileQueue(String directory, String fileFilter, String replacement, String unReadPattern, String errorPattern) {
        this(directory, fileFilter, replacement);
        setUnReadPattern(unReadPattern);
        setErrorPattern(errorPattern);
    }

    /**
     * "directory" and any non-empty "logdirectory" must name existing directories, or an
     * IllegalArgumentException is thrown. A non-numeric "queueCapacity" throws
     * NumberFormatException.
     */
    public void setProperties(String keyPrefix, Properties properties) throws Exception {
        LocalGlobalProperties localGlobal = new LocalGlobalProperties(keyPrefix, properties);

        name = localGlobal.getProperty("queuename", "FileQueue");
        setDirectory(new File(localGlobal.getProperty("directory")));

        String prop = localGlobal.getProperty("logdirectory", "");
        if (prop.equals("")) {
            setLogDirectory(getDirectory());
        }
        else {
            setLogDirectory(new File(prop));
        }

        // Archives found in the queue are extracted into the queue directory itself unless another
        // directory is configured.
        String zipExtractPath = localGlobal.getProperty("zipExtractDirectory", directory.getPath());
        setZipExtractDirectory(new File(zipExtractPath));

        String filterProperty = fixFilter(localGlobal.getProperty("filter", "(.+)"));
        setFileFilter(Pattern.compile(filterProperty, Pattern.CASE_INSENSITIVE));

        setReplacement(localGlobal.getProperty(archive_key, ""));
        setUnReadPattern(localGlobal.getProperty(unread_key, ""));
        setErrorPattern(localGlobal.getProperty(error_key, ""));

        String sCapacity = localGlobal.getProperty("queueCapacity", "10");
        setCapacity(Integer.parseInt(sCapacity));
        // Only the exact value "yes" turns tracing on.
        tracemsgs = localGlobal.getProperty("filequeuetrace", "no").equals("yes");
    }

    /**
     * "(.*)" also matches the empty string after the whole name, so replaceAll would apply the
     * replacement twice. "a.txt" with "$1.bak" would become "a.txt.bak.bak", while "(.+)" gives
     * "a.txt.bak".
     */
    private String fixFilter(String filter) {
        if (filter.equals("(.*)"))
            return "(.+)";
        else
            return filter;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * A null directory throws NullPointerException. The path must already exist as a directory
     * when it is set.
     */
    public void setDirectory(File directory) {
        if (!directory.isDirectory())
            throw new IllegalArgumentException(directory.getPath() + " is not a directory");
        this.directory = directory;
    }

    public File getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(File logDirectory) {
        if (!logDirectory.isDirectory())
            throw new IllegalArgumentException(logDirectory.getPath() + " is not a directory");
        this.logDirectory = logDirectory;
    }

    public Pattern getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(Pattern fileFilter) {
        this.fileFilter = fileFilter;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public void setUnReadPattern(String unReadPattern) {
        this.unReadPattern = unReadPattern;
    }

    public String getUnReadPattern() {
        return unReadPattern;
    }

    public void setErrorPattern(String errorPattern) {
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

    public File getZipExtractDirectory() {
        return zipExtractDirectory;
    }

    /**
     * Entries of .zip archives found in the queue are extracted
     * (with their timestamps) into this directory.
     *
     * @param directory The directory where archives are to be extracted.
     */
    public void setZipExtractDirectory(File directory) {
        zipExtractDirectory = directory;
    }

    /**
     * Deliver the message together with each accepted file of the directory to the courier.
     * The first exception thrown by the courier stops further deliveries and is rethrown.
     */
    public void broadcast(String message, Courier messageCourier) throws Exception {
        // directory.list is used only to walk the names. accept always returns false, so the
        // returned array is ignored.
        BroadcastFilter filter = new BroadcastFilter(message, messageCourier);
        directory.list(filter);
        // Courier exceptions are held back until the listing finishes, and then the first one is
        // rethrown.
        if (filter.deliveryException != null)
            throw filter.deliveryException;
    }

    /**
     * Delivers each matching regular file to the courier. Names that fail the filter are only
     * logged, and subdirectories are skipped.
     */
    public class BroadcastFilter implements FilenameFilter {
        final String message;
        final Courier courier;
        private Exception deliveryException = null;

        public BroadcastFilter(String message, Courier courier) {
            this.message = message;
            this.courier = courier;
        }

        public boolean accept(File dir, String name) {
            boolean isAccepted = false;
            boolean isReadable = false;

            // After a failed delivery the remaining names are passed over.
            if (deliveryException != null)
                return false;
            if (fileFilter.matcher(name).matches()) {
                try {
                    File readableFile = new File(dir, name);
                    if (!readableFile.isDirectory())
                        isReadable = true;
                }
                catch (OverlappingFileLockException overlapException) {
                    log(overlapException.getMessage() + ":" + name);
                }
                if (isReadable) {
                    if (replacement != null && !replacement.equals("")) {  // only check the archive target for a non-empty replacement
                        // Any of these three failures throws IllegalStateException out of
                        // directory.list and aborts the whole broadcast. A snapshot or removeFiles
                        // then fails instead of skipping the file.
                        File predictedRenamedFile = renameFile(new File(dir, name), replacement);
                        File predictedDirectory = predictedRenamedFile.getParentFile();
                        if (predictedRenamedFile.exists())
                            throw new IllegalStateException("File exists: " + predictedRenamedFile.getAbsolutePath());
                        if (!predictedDirectory.exists())
                            throw new IllegalStateException("Rename directory does not exist " + predictedDirectory.getPath());
                        if (!predictedDirectory.isDirectory())
                            throw new IllegalStateException("Rename directory is a file " + predictedDirectory.getPath());
                        isAccepted = true;
                    }
                    else
                        isAccepted = true;
                }
            }
            else
                log("unmatched file:" + name);
            if (isAccepted) {
                try {
                    courier.deliver(message, new File(dir, name));
                } catch (Exception e) {
                    deliveryException = e;
                }
            }
            return false;  // don't want the file listing in the string array
        }
    }

    /**
     * Returns the capacity smallest matching files in File order. With capacity 2 and names listed
     * as c, a, b, the set is {a, c} after two deliveries. Then b sorts before c and replaces it,
     * giving {a, b}.
     */
    public File[] getSnapShot() throws Exception {
        final SortedSet<File> files = new TreeSet<File>();
        broadcast("getFile", new Courier() {
            public void deliver(String message, File acceptableFile) throws Exception {
                // Once the set is full, a new file only enters by displacing the current largest,
                // so the set never exceeds capacity.
                if (files.size() == getCapacity()) {
                    File last = files.last();
                    if (acceptableFile.compareTo(last) < 0) {
                        files.remove(last);
                        files.add(acceptableFile);
                    }
                }
                else {
                    files.add(acceptableFile);
                }
            }
        });
        int queueLength = min(files.size(), getCapacity());
        File[] snapShot = new File[queueLength];
        // The TreeSet iterator yields files in ascending order, so snapShot[0] is the smallest.
        java.util.Iterator filesIter = files.iterator();
        for (int i = 0; i < queueLength; i++) {
            snapShot[i] = (File) filesIter.next();
            log("Snapshot[" + i + "] = " + snapShot[i]);
        }
        return snapShot;
    }

    /**
     * Transfer all files that match the filter.
     * The action is implemented by calling broadcast("Rename",....) and
     * a <code>Courier</code> that does the rename operation with the replacement.
     *
     * @see setReplacement
     */
    public void removeFiles() throws Exception {
        // When the replacement is non-empty, accept has already checked each target before this
        // courier runs.
        broadcast("Rename", new Courier() {
            public void deliver(String message, File acceptableFile) throws Exception {
                File predictedRenamedFile = renameFile(acceptableFile, replacement);
                acceptableFile.renameTo(predictedRenamedFile);
            }
        });
    }

    public static int min(int x, int y) {
        return x < y ? x : y;
    }

    protected void log(String msg) {
        if (tracemsgs)
            System.out.println(name + "\t" + msg);
    }

    /**
     * Returns true if file is not locked,
     * and return false otherwise.
     *
     * @param lockedFile A file to check for locked status.
     */
    public static boolean isUnlocked(File lockedFile) {
        // A missing file, a file that cannot be opened for writing, or any IOException yields
        // false.
        boolean returnValue = false;
        try {
            boolean append = true;
            if (lockedFile.exists()) {
                // Append mode leaves the existing content untouched while opening the file for
                // writing to obtain a lock.
                FileOutputStream oStream = new FileOutputStream(lockedFile, append);
                try {
                    // tryLock returns null when another process holds an overlapping lock. Closing
                    // the stream releases any lock taken here.
                    if (oStream.getChannel().tryLock() != null)
                        returnValue = true;
                }
                finally {
                    oStream.close();
                }
            }
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
        }
        return returnValue;
    }

    /**
     * Compute the new name of a file given a filter and target replacement.
     *
     * @param file         the original file.
     * @param modification A string that modifies the file name to produce a unique target name.
     */
    public File renameFile(File file, String modification) throws IllegalStateException {
        if (file == null)
            throw new IllegalStateException("fileName is null");
        // Date letters are expanded first, and the result is then used as the replaceAll
        // replacement. So $1, $2 refer to the filter's groups, and a literal $ or backslash must
        // be escaped.
        String dateformattedModification = format(modification);
        String newFileName = fileFilter.matcher(file.getName()).replaceAll(dateformattedModification);
        // A name without a separator stays in the original directory: filter "(.+)\\.txt" with
        // "$1.done" turns "/q/a.txt" into "/q/a.done". With a separator the result is a path of
        // its own, resolved against the working directory when relative.
        if (newFileName.indexOf('/') == -1 && newFileName.indexOf('\\') == -1)
            return new File(file.getParentFile(), newFileName);
        else
            return new File(newFileName);
    }

    /**
     * <code>format</code> returns the pattern unchanged when it contains no single quote.
     * Otherwise the quoted parts are used as date format letters and the unquoted parts
     * are transcribed literally, formatted with the current date.
     *
     * @param datetimepattern A pattern whose quoted parts are date format letters.
     * @return the formatted modification string.
     */
    public static String format(String datetimepattern) {
        // Without a single quote the pattern is used as is, and SimpleDateFormat is never
        // involved.
        if (datetimepattern.indexOf("'") == -1)
            return datetimepattern;
        // For example, "done_'yyyy'" becomes "'done_'yyyy", which formats to "done_" followed by
        // the current four-digit year.
        DateFormat dform = new SimpleDateFormat(reverseQuote(datetimepattern));
        return dform.format(new Date());
    }

    /**
     * Change xyz to 'xyz' and 'xyz' to xyz.
     *
     * @param quotedString A string that contains quoted and unquoted substrings.
     * @return The string with quotes around unquoted substring.
     *         The implementation uses Java regex pattern matching to
     *         identify quoted and unquoted substrings.
     *         The result is meant to be used as a SimpleDateFormat pattern.
     */
    public static String reverseQuote(String quotedString) {
        // A run is any characters other than a quote. A doubled quote '' counts as part of the
        // run, so it passes through as SimpleDateFormat's escaped quote.
        String charSeries = "(?:[^']|(?:''))+";
        String unQuoted = "(" + charSeries + ")";
        String enclosedInQuotes = "(?:'" + unQuoted + "')";
        // Group 1 is the content of a quoted run and is emitted bare. Group 2 is an unquoted run
        // and is wrapped in quotes, so "ab'HH'cd" becomes "'ab'HH'cd'".
        Pattern p = Pattern.compile(enclosedInQuotes + "|" + unQuoted);
        Matcher m = p.matcher(quotedString);
        StringBuffer reverseBuf = new StringBuffer(quotedString.length() + 20);
        while (m.find()) {
            String quoted = m.group(1);
            String unquoted = m.group(2);
            if (quoted != null)
                reverseBuf.append(quoted);
            else if (unquoted != null) {
                reverseBuf.append('\'');
                reverseBuf.append(unquoted);
                reverseBuf.append('\'');
            }
        }
        return reverseBuf.toString();
    }

    /**
     * <code>isDirectoryWriteable</code> returns true if a temporary file can be created in the
     * directory. The temporary file is created with File.createTempFile() and then deleted.
     *
     * @param directory Checks a directory for write access.
     */
    public static boolean isDirectoryWriteable(File directory) {
        try {
            // createTempFile picks a unique name, so no existing file in the directory is
            // overwritten.
            File tmpFile = File.createTempFile("deleteMe", ".tmp", directory);
            if (!tmpFile.exists())
                return false;
            tmpFile.delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //---------------------------Iteration------------------------------------//

    /**
     * Return an iterator over current set of files in a queue when file names
     * match the filter.
     */
    public FileQueue.Iterator iterator() throws Exception {
        return new Iterator();
    }

    /**
     * Nested iterator implementation.
     * Queue object and the i-th position in the snapshot.
     * if i =-1, this iterator starts before the begin index.
     * First time nextFile() is therefore snapShot[0].
     */
    public class Iterator implements FileQueue.Iterator {
        /**
         * Initialized once on construction.
         */
        protected File[] snapShot;
        protected int current;
        ZipInputStream zipInputStream;
        ZipEntry zipEntry;
        File zipExtractFile;
        private File zipArchive;  // required for rescinding a zipfile
        /**
         * true if the current file has been removed.
         */
        protected boolean isRemoved = false;

        /**
         * The snapshot is fixed here, and files arriving later are not seen. Any exception from
         * getSnapShot, including an existing archive target, propagates from the constructor.
         */
        public Iterator() throws Exception {
            snapShot = getSnapShot();
            current = -1;
        }

        /**
         * @return true if the current file in the iteration is not the last file.
         *         false either when the iterator is empty, the current file is the last file.
         */
        public boolean hasNext() {
            // While a zip archive is open, entries remain even when the archive sits in the last
            // snapshot slot.
            if (current + 1 >= getSize() && zipInputStream == null)
                return false;
            return true;
        }

        public int getSize() {
            return snapShot.length;
        }

        /**
         * Create target name using a file filter and a regular expression substitution
         *
         * @param targetReplacement replacement applied to the current file name
         * @throws IllegalStateException when there is no current file.
         */
        public String createTarget(String targetReplacement) throws IllegalStateException {
            // Throws IllegalStateException before the first call to next.
            String queuedFile = getCurrent();
            return fileFilter.matcher(queuedFile).replaceAll(targetReplacement);
        }

        /**
         * Returns the name of this iterator's current file
         * (the most recently returned object).
         * Throws IllegalStateException if next() has not been called yet.
         * This call does not advance the iterator.
         */
        public String getCurrent() throws IllegalStateException {
            if (current < 0)
                throw new IllegalStateException("No current file");
            return snapShot[current].getName();
        }

        /**
         * Returns the name of the next file in the iteration.
         * <p/>
         * During the iteration, if a file has been removed via
         * <code>remove()</code> or this backed's
         * <code>removeFiles()</code> method,
         * this iterator's behavior is undefined (and likely wrong).
         *
         * @return The next element in the iteration.
         * @see java.util.NoSuchElementException
         */
        public Object next() throws java.util.NoSuchElementException {
            return nextFile().getName();
        }

        /**
         * Returns the next file; entries of .zip archives are extracted one at a time.
         *
         * @throws java.util.NoSuchElementException
         */
        public File nextFile() throws java.util.NoSuchElementException {
            if (!hasNext()) {
                StringBuffer errMsg = new StringBuffer("No File in " + directory.toString() + File.separator + fileFilter.pattern());
                if (current != -1) {
                    errMsg.append(" after ");
                    errMsg.append(getCurrent());
                }
                throw new java.util.NoSuchElementException(errMsg.toString());
            }
            // This branch extracts the next entry of an open archive. current does not advance
            // until the archive is exhausted.
            if (zipEntry != null) {
                try {
                    // zipEntryTarget rejects entry names that resolve outside the extract
                    // directory.
                    zipExtractFile = zipEntryTarget(zipEntry.getName());
                    // The snapshot slot now names the extracted file, so getCurrent and next
                    // report the entry. The archive itself is kept in zipArchive.
                    snapShot[current] = zipExtractFile;
                    if (!zipExtractFile.getParentFile().exists())
                        zipExtractFile.getParentFile().mkdirs();
                    BufferedOutputStream zipExtractStream = new BufferedOutputStream(new FileOutputStream(zipExtractFile, false));
                    try {
                        byte[] data = new byte[512];
                        int dataLength = zipInputStream.read(data);
                        while (dataLength != -1) {
                            zipExtractStream.write(data, 0, dataLength);
                            dataLength = zipInputStream.read(data);
                        }
                    } finally {
                        zipExtractStream.close();
                        // Run in finally so the extracted copy carries the entry's time even when
                        // copying stops part-way.
                        zipExtractFile.setLastModified(zipEntry.getTime());
                    }
                    zipInputStream.closeEntry();
                    // Directory entries are skipped; their folders are made for the files inside.
                    do
                        zipEntry = zipInputStream.getNextEntry();
                    while (zipEntry != null && zipEntry.isDirectory());
                    // Dropping the stream after the last entry lets hasNext fall back to the
                    // snapshot index.
                    if (zipEntry == null) {
                        zipInputStream.close();
                        zipInputStream = null;
                    }
                }
                catch (IOException e) {
                    throw new java.util.NoSuchElementException(e.getMessage());
                }
            }
            else {
                // go to next regular file
                current++;
                // The previous archive's last entry is done with, whether or not it was removed.
                zipExtractFile = null;
                // Archives are recognised only by a case-insensitive ".zip" suffix. The recursive
                // call extracts the first entry at once, so the caller never receives the archive
                // itself, unless it holds no file: then the archive is the current file.
                if (snapShot[current].getName().toLowerCase().endsWith(".zip")) {
                    try {
                        zipArchive = snapShot[current];
                        zipInputStream = new ZipInputStream(new java.io.FileInputStream(zipArchive));
                        do
                            zipEntry = zipInputStream.getNextEntry();
                        while (zipEntry != null && zipEntry.isDirectory());
                        if (zipEntry != null)
                            return nextFile();
                        zipInputStream.close();
                        zipInputStream = null;
                    }
                    catch (IOException e) {
                        throw new java.util.NoSuchElementException(e.getMessage());
                    }
                }
            }
            // Re-arms remove for the file just returned.
            isRemoved = false;
            return snapShot[current];
        }

        /**
         * Removes from the underlying collection the last element returned by the
         * iterator using the replacement filename.
         * This method can be called only once per call to
         * <code>next</code>.
         * The behavior of an iterator is unspecified if the
         * underlying collection is modified while the iteration is in progress in
         * any way other than by calling this method.
         *
         * @throws IllegalStateException         if the <code>next</code> method has not
         *                                       yet been called, or the <code>remove</code> method has already
         *                                       been called after the last call to the <code>next</code>
         *                                       method.
         * @throws UnsupportedOperationException if the <code>remove</code>
         *                                       operation is not supported by this Iterator.
         * @see FileQueue#setReplacement for more details
         * @see FileSubscriber
         * @see FileManager
         */
        public void remove() throws IllegalStateException, UnsupportedOperationException {
            remove(replacement);
        }

        /**
         * @see Iterator#remove()
         */
        public void removeUnread() throws IllegalStateException, UnsupportedOperationException {
            remove(unReadPattern);
        }

        /**
         * @see Iterator#remove()
         */
        public void removeError() throws IllegalStateException, UnsupportedOperationException {
            remove(errorPattern);
        }

        /**
         * For an extracted entry the temporary copy is always deleted. Only after the last entry
         * is the archive itself renamed, using the pattern of that final call, and earlier entries
         * get no rename.
         */
        private void remove(String pattern) throws IllegalStateException {
            if (zipExtractFile != null) {
                deleteTemporaryZipFile();
                if (zipInputStream == null) {  // last element
                    snapShot[current] = zipArchive;
                    // deleteTemporaryZipFile set isRemoved, which would otherwise make rename
                    // reject the restored archive.
                    isRemoved = false;  // next call to rename works properly, hasNext() still remains false
                    rename(pattern);
                }
            } else
                rename(pattern);
        }

        private File zipEntryTarget(String entryName) throws IOException {
            // With no extract directory, entries are resolved against the working directory.
            File base = (zipExtractDirectory == null ? new File("") : zipExtractDirectory).getCanonicalFile();
            File target = new File(zipExtractDirectory, entryName);
            String basePath = base.getPath();
            // The trailing separator stops a sibling such as "/data/ext2" from passing a prefix
            // check against "/data/ext".
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath))
                throw new IOException("Zip entry " + entryName + " is outside of " + base.getPath());
            return target;
        }

        private void deleteTemporaryZipFile() {
            if (zipExtractFile == null)
                throw new IllegalStateException("No current file");
            // On failure zipExtractFile stays set, so a later remove tries the delete again.
            if (!zipExtractFile.delete())
                throw new IllegalStateException(zipExtractFile.getPath() + " can not be deleted");
            zipExtractFile = null;
            isRemoved = true;
        }

        private void rename(String modification) throws IllegalStateException {
            File removeFile = snapShot[current];
            if (removeFile != null && !isRemoved) {
                if (modification != null && !modification.equals("")) {
                    File renamedFile = renameFile(removeFile, modification);
                    String renameMsg = removeFile.getPath() + " ==> " + renamedFile.getPath();
                    // Renaming a plain file to a ".zip" name packs it into a new single-entry
                    // archive instead of renaming it.
                    if (!removeFile.getName().toLowerCase().endsWith(".zip") && renamedFile.getName().toLowerCase().endsWith(".zip")) {
                        // pack a non-zip file into a new zip archive
                        // FileOutputStream replaces any existing file at renamedFile, so the archive
                        // holds only this file.
                        try (FileOutputStream fileOut = new FileOutputStream(renamedFile); ZipOutputStream zipOut = new ZipOutputStream(fileOut)) {
                            ZipEntry zipEntry;
                            try {
                                // The entry name is the parent directory name plus the file name,
                                // so "/q/in/a.txt" gives "in" + separator + "a.txt". A file with
                                // no parent falls back to the bare name.
                                String dir = removeFile.getParentFile().getName();
                                String fileName = removeFile.getName();
                                zipEntry = new ZipEntry(dir + File.separator + fileName);
                            }
                            catch (Throwable ignore) {
                                zipEntry = new ZipEntry(removeFile.getName());
                            }
                            zipEntry.setComment("from " + removeFile.getPath());
                            zipEntry.setSize(removeFile.length());
                            zipEntry.setTime(removeFile.lastModified());
                            zipEntry.setCrc(0);
                            zipOut.putNextEntry(zipEntry);
                            byte[] buffer = new byte[1024];
                            InputStream in = new BufferedInputStream(new FileInputStream(removeFile));
                            try {
                                int length = in.read(buffer);
                                while (length != -1) {
                                    zipOut.write(buffer, 0, length);
                                    length = in.read(buffer);
                                }
                            }
                            finally {
                                in.close();
                            }
                            zipOut.finish();
                            zipOut.close();
                            // The source is deleted only after the archive is completely written.
                            if (!removeFile.delete())
                                throw new IOException(removeFile.getPath() + " is not deleted");
                        }
                        catch (Exception e) {
                            // The partial archive is deleted and the source stays. Checked
                            // failures are wrapped so remove keeps its unchecked signature.
                            renamedFile.delete();
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        // try three times for successful renameTo()
                        int retryRename = 3;
                        // Three attempts with one-second pauses, about two seconds in all, give a
                        // reader still holding the file time to close it.
                        boolean isRenameSuccessful = removeFile.renameTo(renamedFile);
                        while (!isRenameSuccessful) {
                            if (--retryRename > 0) {
                                int second = 1000;
                                try {
                                    Thread.sleep(second);
                                }
                                catch (java.lang.InterruptedException e) {
                                    // abort this wait
                                }
                                isRenameSuccessful = removeFile.renameTo(renamedFile);
                            }
                            else
                                break;
                        }
                        if (!isRenameSuccessful) {
                            String cause = " is unknown. Maybe FileSubscriber.read(File) does not close the file.";
                            // The checks run in order, and the first that applies names the cause.
                            // Otherwise the generic message stands.
                            if (!removeFile.exists())
                                cause = removeFile.getPath() + " does not exist";
                            else if (renamedFile.exists())
                                cause = renamedFile.getPath() + " already exists";
                            else if (!renamedFile.getParentFile().isDirectory())
                                cause = renamedFile.getPath() + " does not have a valid parent directory";
                            else if (!isDirectoryWriteable(renamedFile.getParentFile()))
                                cause = renamedFile.getParentFile() + " is not write enabled";
                            String errorMsg = renameMsg + " CAUSE " + cause;
                            log("FAIL " + errorMsg);
                            throw new IllegalStateException(errorMsg);
                        }
                    }
                    // post on StdOut or Log.
                    log(renameMsg);
                    // Blocks a second remove until next is called again.
                    isRemoved = true;
                }
                else {
                    // An empty or null pattern means this kind of removal is not configured.
                    String msg = removeFile.getPath() + " ==> ????";
                    log(msg);
                    throw new UnsupportedOperationException(msg);
                }
            }
            else
                throw new IllegalStateException("No current file");
        }

        /**
         * Returns the log directory of the queue.
         */
        public File getLogDirectory() throws IllegalStateException {
            return ReadOnlyFileQueue.this.getLogDirectory();
        }

    }

    //-----------------Test bed operations----------//

    public boolean isTracemsgs() {
        return tracemsgs;
    }

    public void setTracemsgs(boolean tracemsgs) {
        this.tracemsgs = tracemsgs;
    }

}
