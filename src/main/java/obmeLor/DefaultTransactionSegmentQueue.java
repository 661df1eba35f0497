package obmeLor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

/**
A segment queue which presents one transaction at a time and records the ISA, GS and ST segments
of the current transaction in a control file on commit, so that a restart can resume at that transaction.
It does not care what the segments contain, only where a transaction starts and stops.
 */
public class DefaultTransactionSegmentQueue implements TransactionSegmentQueue {

	/**
	 * Segments are read from queue into cache; hasMoreSegments checks only cached segments against
	 * the current ISA, GS and ST.
	 */
	Utility.SegmentQueue queue;
	String isa;
	String gs;
	String st;
	LinkedList cache;
	File transactionControlFile;

	public DefaultTransactionSegmentQueue() {
		queue = null;
		isa = null;
		gs = null;
		st = null;
		cache = null;
		transactionControlFile = null;
	}

	public DefaultTransactionSegmentQueue(File transactionControlFile, Utility.SegmentQueue queue)
		throws FileNotFoundException, Exception 
	{
		open(transactionControlFile, queue);
	}

	// The properties are not used.
	public void setProperties(String prefix, Properties properties) throws Exception {}

	/**
	Sets up the queue. If the control file exists the queue is advanced to the transaction recorded
	in it, otherwise it starts at the first transaction.
	*/

	public void open(File transactionControlFile, Utility.SegmentQueue queue) throws FileNotFoundException, Exception {
		this.queue = queue;
		this.transactionControlFile = transactionControlFile;
		cache = new LinkedList();
		if (transactionControlFile.exists()) {
			// The control file holds exactly the three lines written by commit, in ISA, GS, ST
			// order.
			ReaderSegmentQueue control = new ReaderSegmentQueue(new FileReader(transactionControlFile));
			isa = control.nextSegment();
			gs = control.nextSegment();
			st = control.nextSegment();
			control.close();
			queueSeek(queue, isa, gs, st);
		}
		else {
			isa = null;
			gs = null;
			st = null;
			nextTransaction();
		}
	}

	public void close() throws Exception { }

	/**
	Fills the cache up to three segments deep and reports whether the first cached segment
	still belongs to the current transaction.
	*/

	public boolean hasMoreSegments() {
		// An empty cache makes getFirst throw, which validateCurrentSegment turns into false.
		loadCache();
		return validateCurrentSegment();
	}

	public String nextSegment() {
		if (hasMoreSegments()) {
			return (String) cache.removeFirst();
		}
		return null;
	}

	public void putBack(String seg) {
		if (seg == null)
			throw new java.lang.IllegalArgumentException("segment is null");
		cache.addFirst(seg);
	}

	public String peek() {
		if (hasMoreSegments()) {
			return (String) cache.getFirst();
		}
		return null;
	}

	public int segmentCount() {
		return 0;
	}

	/**
	Writes the ISA, GS and ST segments of the current transaction to the control file,
	one per line.
	*/

	public void commit() throws IOException {
		// This sets the shared X12Delimeter segment delimiter, so every later getSegDelim call
		// also returns a newline.
		X12Delimeter.setSegDelim("\n");
		Writer f = new FileWriter(transactionControlFile);
		f.write(isa);
		f.write(X12Delimeter.getSegDelim());
		f.write(gs);
		f.write(X12Delimeter.getSegDelim());
		f.write(st);
		f.write(X12Delimeter.getSegDelim());
		f.close();
		f = null;
	}

	/**
	Skips the rest of the current transaction and moves on to the next ST.
	Returns false when no further transaction is found.
	*/

	public boolean nextTransaction() throws Exception {
		// skip the rest of the current transaction.
		while (hasMoreSegments())
			nextSegment();
		// rebuild the ISA,GS,ST segments from the cache.
		st = null;
		// After the drain, the cache starts with the segments that ended the old transaction,
		// usually the next ISA, GS or ST, so the envelope is rebuilt from them, up to the first ST,
		// before reading further.
		Iterator iter = cache.iterator();
		while (st == null && iter.hasNext()) {
			buildEnvelope((String) iter.next());
		}
		// now fill up the cache to the next ST.
		while (st == null && queue.hasMoreSegments()) {
			String seg = queue.nextSegment();
			cache.addLast(seg);
			buildEnvelope(seg);
		}
		// Segments of an envelope holding no transaction, such as an empty GS/GE group, are
		// dropped, so the cache starts with the new transaction.
		while (st != null && !(validateCurrentSegment() && ((String) cache.getFirst()).matches("(ISA|GS|ST)\\b.*")))
			cache.removeFirst();
		// False when the queue runs out before another ST; the cache may still hold trailing
		// segments.
		if (st != null)
			return true;
		return false;
	}

	/**
	Keeps at least three segments in the cache so that an ISA or GS can be checked
	together with the segments following it.
	*/

	protected void loadCache() {
		// The single & evaluates queue.hasMoreSegments() on every pass, even when the cache
		// already holds three.
		while (cache.size() < 3 & queue.hasMoreSegments())
			cache.addLast(queue.nextSegment());
	}

	/**
	 * Only ISA, GS and ST can end a transaction; any other segment, including SE, GE and IEA,
	 * counts as part of it. Comparison is by whole string, so a repeated identical ST continues
	 * the current transaction.
	 */
	protected boolean validateCurrentSegment() {
		try {
			String current = (String) cache.getFirst();
			String name = current.split("\\W", 2)[0];
			if (name.equals("ISA"))
				return validateIsa(current, (String) cache.get(1), (String) cache.get(2));
			if (name.equals("GS"))
				return validateGs(current, (String) cache.get(1));
			if (name.equals("ST"))
				return validateSt(current);
		}
		catch (Exception e){
			// Catches a short cache (fewer than the segments an ISA or GS needs) and fields still
			// null before the first ST.
			return false;
		}
		return true;
	}

	protected boolean validateIsa(String isa, String gs, String st) {
		if (this.isa.equals(isa)) {
			if (validateGs(gs, st)) {
				return true;
			}
		}
		return false;
	}

	protected boolean validateGs(String gs, String st) {
		if (this.gs.equals(gs)) {
			if (validateSt(st))
				return true;
		}
		return false;
	}

	protected boolean validateSt(String st) {
		if (this.st.equals(st))
			return true;
		return false;
	}

	/**
	 * Skips to the exact ISA, then the GS after it, then the ST after that. The nextTransaction
	 * call then drains the recorded transaction as current, so reading resumes at the transaction
	 * after it.
	 */
	protected void queueSeek(Utility.SegmentQueue queue, String isa, String gs, String st) 
		throws Exception {
		cache.clear();
		String seg = queue.nextSegment();
		while (!seg.equals(isa)) 
			seg = queue.nextSegment();
		seg = queue.nextSegment();
		while (!seg.equals(gs)) 
			seg = queue.nextSegment();
		seg = queue.nextSegment();
		while (!seg.equals(st)) 
			seg = queue.nextSegment();
		this.isa = isa;
		this.gs = gs;
		this.st = st;
		nextTransaction();
	}

	/**
	 * A new ISA clears GS and ST, and a new GS clears ST, so a stale inner header never pairs with
	 * a new outer one.
	 */
	protected void buildEnvelope(String seg) {
		String name = seg.split("\\W", 2)[0];
		if (name.equals("ISA")) {isa = seg; gs = null; st = null;}
		else if (name.equals("GS")) {gs = seg; st = null;}
		else if (name.equals("ST")) {st = seg;}
	}

	/**
	 * Indent depth shared by all instances; each startLog adds three spaces and each finishLog
	 * removes them.
	 */
	public static int tabs = 0;

	public static void log(String msg) {
		for (int i = 0; i < tabs; i++) System.err.print("   ");
		System.err.println(msg);
	}
	public static void startLog(String msg) {
		log(msg + "...");
		tabs++;
	}
	public static void finishLog(String msg) {
		tabs--;
		log("..." + msg);
	}
}
