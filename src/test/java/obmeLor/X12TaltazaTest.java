/*
 * Tests X12Taltaza, DefaultTransactionSegmentQueue and Utility.FileSegmentQueue on temporary
 * directories. In the two job tests, config writes a properties file naming the queue directory,
 * the filter, the archive name and the subscriber, and X12Taltaza.maini runs the job over an X12
 * file placed in that directory. The readers set the static X12Delimeter delimiters from each ISA,
 * so every test saves them first and restores them afterwards. RecordingSubscriber keeps its reads
 * in static fields, which a test clears before each run.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import taltaza.Taltaza;

class X12TaltazaTest {

	static final Path SAMPLE = Path.of("config/taltaza/sample837.x12");
	/**
	 * These are the ST segments of the sample's two transactions, in the form readTransaction
	 * returns them; the restart test fails the second one.
	 */
	static final String ST1 = "ST*837*0001*005010X222A1", ST2 = "ST*837*0002*005010X222A1";

	/**
	 * A 277 interchange with two groups and three transactions, whose STC segments carry composite
	 * values split by the sub-field delimiter the ISA sets.
	 */
	static final String X277 = "ISA*00*          *00*          *ZZ*CLINIC01       *ZZ*PAYER99        *261217*0930*^*00401*000000417*0*T*>~\n"
			+ "GS*HN*CLINIC01*PAYER99*20261217*0930*417*X*004010X093~ST*277*1001~HL*1**20*1~STC*A2>20>PR*20261215*WQ*150.25~\n"
			+ "STC*A7>562*20261215*U*40~SE*5*1001~ST*277*1002~HL*1**20*1~STC*A3>21*20261216~SE*4*1002~GE*2*417~\n"
			+ "GS*HN*CLINIC01*PAYER99*20261217*0931*418*X*004010X093~ST*277*2001~HL*1**20*1~STC*F1>65*20261217~SE*4*2001~GE*1*418~IEA*2*000000417~\n";

	String field, sub, seg;

	@BeforeEach
	void saveDelimiters() {
		field = X12Delimeter.getFieldDelim();
		sub = X12Delimeter.getSubFieldDelim();
		seg = X12Delimeter.getSegDelim();
	}

	@AfterEach
	void restoreDelimiters() {
		X12Delimeter.setFieldDelim(field);
		X12Delimeter.setSubFieldDelim(sub);
		X12Delimeter.setSegDelim(seg);
	}

	/** Reads one transaction and gives back its ST segment. */
	static String readTransaction(Utility.SegmentQueue q) {
		// Reads the queue to its end and keeps the last segment that starts with ST, so it returns
		// null for a transaction without one.
		String st = null;
		while (q.hasMoreSegments()) {
			String seg = q.nextSegment();
			if (seg.startsWith("ST"))
				st = seg;
		}
		return st;
	}

	/** Records the ST of each transaction it reads and fails the one named failOn. */
	public static class RecordingSubscriber implements X12Subscriber {
		/**
		 * The job builds its own subscriber from the class name in the configuration, so the test
		 * can reach what it read only through static fields.
		 */
		static List<String> read = new ArrayList<String>();
		static String failOn;
		public void setProperties(String prefix, Properties p) {}
		public void beginIsa(String isaName) {}
		public boolean read(Utility.SegmentQueue q) {
			String st = readTransaction(q);
			read.add(st);
			// False marks the transaction as failed; with failOn null every read returns true,
			// because equals(null) is false.
			return !st.equals(failOn);
		}
		public void endIsa(String isaName) {}
	}

	/**
	 * The doubled backslashes in the Java literal put \\. into the file, which Properties loading
	 * reads back as \. so the filter matches a.x12 and queue_archive turns it into a.done through
	 * group $1.
	 */
	static String[] config(Path dir, Path q, String subscriber) throws Exception {
		return new String[] { Files.writeString(dir.resolve("cfg.properties"), "directory=" + q
				+ "\nqueueclass=taltaza.DefaultFileQueue\nfilter=(.+)\\\\.x12\nqueue_archive=$1.done\n"
				+ "x12subscriberclass=" + subscriber + "\n"
				+ "transactionSegmentQueueclass=obmeLor.DefaultTransactionSegmentQueue\n").toString() };
	}

	@Test
	void aRestartAfterAFailedTransactionResumesAfterTheLastCommittedOne(@TempDir Path dir) throws Exception {
		Path q = Files.createDirectory(dir.resolve("q"));
		Files.copy(SAMPLE, q.resolve("a.x12"));
		String[] args = config(dir, q, "obmeLor.X12TaltazaTest$RecordingSubscriber");
		RecordingSubscriber.read.clear();
		RecordingSubscriber.failOn = ST2;

		// The failure on ST2 still leaves the job COMPLETED, and atsq in the queue directory holds
		// ST1 as committed.
		assertEquals(Taltaza.COMPLETED, X12Taltaza.maini(args));
		assertEquals(List.of(ST1, ST2), RecordingSubscriber.read);
		assertTrue(Files.readString(q.resolve("atsq")).contains(ST1));

		RecordingSubscriber.read.clear();
		RecordingSubscriber.failOn = null;
		// Nothing fails this time, so only ST2 is read, and afterwards only a.done is left; atsq
		// is gone as well.
		assertEquals(Taltaza.COMPLETED, X12Taltaza.maini(args));
		assertEquals(List.of(ST2), RecordingSubscriber.read);
		assertEquals(List.of("a.done"), Arrays.asList(q.toFile().list()));
	}

	@Test
	void the277sStcSegmentsStayInTheTransactionOfTheirSt(@TempDir Path dir) throws Exception {
		Path q = Files.createDirectory(dir.resolve("q"));
		Files.writeString(q.resolve("c.x12"), X277);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// DefaultX12Subscriber prints what it reads, so standard output is captured, and finally
		// restores it even if the run throws.
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(Taltaza.COMPLETED, X12Taltaza.maini(config(dir, q, "obmeLor.DefaultX12Subscriber")));
		} finally {
			System.setOut(out);
		}
		// Splitting at each "read() " line gives the text before the first read, then one part per
		// transaction; a count of 4 means the STC segments did not split any transaction.
		String[] reads = printed.toString().split("read\\(\\) .*\n");
		assertEquals(4, reads.length, printed.toString());
		assertTrue(reads[1].contains("ST*277*1001\nHL*1**20*1\nSTC*A2>20>PR*20261215*WQ*150.25\nSTC*A7>562*20261215*U*40\nSE*5*1001\n"));
		assertTrue(reads[2].contains("ST*277*1002\nHL*1**20*1\nSTC*A3>21*20261216\nSE*4*1002\n"));
		assertTrue(reads[3].contains("ST*277*2001\nHL*1**20*1\nSTC*F1>65*20261217\nSE*4*2001\n"));
		// A count of 3 on the third transaction shows that the count runs across both groups and
		// does not restart at the second GS.
		assertTrue(reads[3].contains("ST:      3\n"));
		assertEquals(List.of("c.done"), Arrays.asList(q.toFile().list()));
	}

	@Test
	void aBareTransactionOrAnEmptyGroupDoesNotStallTheTransactionQueue(@TempDir Path dir) throws Exception {
		// The sample's 106-character ISA supplies the delimiters; after it come a group of three
		// bare transactions, an empty group B and group C with one transaction.
		String isa = Files.readString(SAMPLE).substring(0, 106);
		DefaultTransactionSegmentQueue q = new DefaultTransactionSegmentQueue(new File(dir.toFile(), "tsq"),
				new ReaderSegmentQueue(isa + "GS*A~ST*1~SE*2*1~ST*2~SE*2*2~ST*3~SE*2*3~GE*3~GS*B~GE*0~GS*C~ST*4~SE*2*4~GE*1~IEA*1~"));
		List<String> sts = new ArrayList<String>();
		// This is a do-while because the queue already stands on the first transaction, and the
		// cap of 9 ends a queue that never stops returning true with extra entries rather than a
		// hang.
		do {
			sts.add(readTransaction(q));
		} while (sts.size() < 9 && q.nextTransaction());

		assertEquals(List.of("ST*1", "ST*2", "ST*3", "ST*4"), sts);
	}

	@Test
	void fileSegmentQueueWithAGivenTerminatorTakesTheDelimitersFromTheIsa() throws Exception {
		// Wrong delimiters are set first, so the asserts pass only if the constructor replaces
		// them from the ISA.
		X12Delimeter.setFieldDelim("|");
		X12Delimeter.setSubFieldDelim("|");
		Utility.FileSegmentQueue q = new Utility.FileSegmentQueue(SAMPLE.toString(), "~");

		assertEquals("*", X12Delimeter.getFieldDelim());
		assertEquals(":", X12Delimeter.getSubFieldDelim());
		assertTrue(q.nextSegment().startsWith("ISA*00*"));
		assertTrue(q.nextSegment().startsWith("GS*HC*"));
		q.close();
	}
}
