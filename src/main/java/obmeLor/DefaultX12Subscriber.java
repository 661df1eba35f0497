/*
 * Counts X12 segments by name for each interchange. beginIsa replaces the count table, read takes
 * every segment from the queue, prints the first ones and increments one Counter per segment name,
 * and endIsa prints each name's count and their sum. The table is shared state, so read calls
 * between beginIsa and endIsa add to the same interchange's counts.
 */
package obmeLor;

import taltaza.LocalGlobalProperties;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DefaultX12Subscriber implements X12Subscriber {

	/**
	* Prints the first segments of each interchange and counts the segments by name,
	* printing the counts and their total at the end of the interchange.
	*/

	DecimalFormat nf;

	public DefaultX12Subscriber() {
		nf = new DecimalFormat("      ");
	}

	// Starts a new interchange and resets the segment counts.
	public void beginIsa(String name) {
		System.out.println("beginIsa() " + name);
		this.name = name;
		segTotals = new Hashtable();
	}

	public void endIsa(String name) {
		Iterator subTotals = segTotals.entrySet().iterator();
		// Sums the per-name counts while printing them, so the total equals the number of segments
		// read since the last beginIsa.
		int totals = 0;
		while (subTotals.hasNext()) {
			Map.Entry keyVal = (Map.Entry) subTotals.next();
			int subtotal = ((Counter) keyVal.getValue()).to_int();
			System.out.println(keyVal.getKey() + ":" + nf.format(subtotal));
			totals += subtotal;
		}
		System.out.println("New=====================\n    " + nf.format(totals));
	}

	Hashtable segTotals = new Hashtable();
	String name;
	int heading = 10; // heading lines to display.

	public boolean read(Utility.SegmentQueue queue) throws Exception {
		System.out.println("read() " + name);
		// The line number restarts at each read call, so each call prints its own first heading
		// segments; a heading of 0 or less prints none.
		int line = 0;
		while (queue.hasMoreSegments()) {
			line++;
			String segment = queue.nextSegment();
			if (line <= heading) System.out.println(segment);
			String segmentName = X12Delimeter.getSegmentName(segment);
			getMyCount(segmentName).increment();
		}
		return true;
	}

	public void setProperties(String prefix, Properties propConfig) throws Exception {
		LocalGlobalProperties localGlobal = new LocalGlobalProperties(prefix, propConfig);
		// Integer.parseInt throws NumberFormatException if the configured value is not an integer.
		heading = Integer.parseInt(localGlobal.getProperty("DefaultX12Subscriber.heading", "10"));
	}

	/**
	 * Creates and stores a zero Counter for an unseen name. Even getSegmentCount adds such an
	 * entry, which endIsa then prints with a count of 0.
	 */
	private Counter getMyCount(String segmentName) {
		Counter returnValue = (Counter) segTotals.get(segmentName);
		if (returnValue == null) {
			returnValue = new Counter(); segTotals.put(segmentName, returnValue);
		}
		return returnValue;
	}

	public int getSegmentCount(String segmentName) {
		return getMyCount(segmentName).to_int();
	}

	/**
		A mutable count.
	*/

	private class Counter {
		public Counter() {}
		int count = 0;
		void increment() {count++;}
		Integer to_Integer() {return new Integer(count);}
		int to_int() {return count;}
		public String toString() {return Integer.toString(count);}
		public int hashCode() {return count;}
	}
}
