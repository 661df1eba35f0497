/*
 * Exercises the X12 segment classes, the Utility parse helpers, the segment queues, the publisher
 * and the small helpers beside them, mostly on a 277 interchange built from ISA and BODY.
 * X12Delimeter holds static delimiters, so the values captured when the instance was built are put
 * back after each test. Parsed segments must print back as the same text with "~" added.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obmeLor.isa_gs_4010.*;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;

/**
 * obmeLor's X12 classes: segments, parsing, segment queues and the helpers beside them.
 */
public class X12LibraryTest {
	/**
	 * The ISA is fixed width, 106 chars with "~", so ISA.substring(0, 105) is the segment without
	 * its terminator.
	 */
	static final String ISA = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *260101*1200*^*00401*000000001*0*P*:~";
	/**
	 * Segments have no terminators. The first STC has composites in elements 01, 10 and 11, with
	 * element 10 holding A2:21.
	 */
	static final String[] BODY = { "GS*HN*SENDER*RECEIVER*20260101*1200*1*X*004010X093A1", "ST*277*0001",
			"STC*A1:20:PR*20260101*WQ*100.00*50**20260101**123*A2:21*A3:22:1*MSG", "STC*A2:19", "STC*ZZ:1",
			"TA1*000000001*260101*1200*A*000", "SE*6*0001", "GE*1*1", "IEA*1*000000001" };

	@TempDir
	Path dir;

	String[] saved = { X12Delimeter.getFieldDelim(), X12Delimeter.getSubFieldDelim(), X12Delimeter.getSegDelim() };

	@AfterEach
	void restoreDelimiters() {
		X12Delimeter.setFieldDelim(saved[0]);
		X12Delimeter.setSubFieldDelim(saved[1]);
		X12Delimeter.setSegDelim(saved[2]);
	}

	static String interchange(String sep) {
		// Joins segments with "~" plus sep. interchange("") puts everything on one line, while
		// "\n" or "\r\n" puts each segment on its own line, with a break after the last one as
		// well.
		return ISA + sep + String.join("~" + sep, BODY) + "~" + sep;
	}

	@Test
	void segmentsParsedFromTextPrintBackUnchanged() throws Exception {
		Utility.StringSegmentQueue q = new Utility.StringSegmentQueue(interchange(""));
		assertEquals(ISA, new Isa(q.nextSegment()).toString());
		Object[] factories = { Gs.getFactory(), St.getFactory(), Stc.getFactory() };
		for (Object f : factories) {
			// Peeked first, because the factory consumes the segment.
			String seg = q.peek();
			assertEquals(seg + "~", ((SegmentFactory) f).createSegment(q, "*", ":").toString());
		}
		Stc stc = new Stc(BODY[2]);
		assertEquals("21", stc.getHealthcareclaimstatus10().getIndustrycode02());
		assertEquals("A3:22:1", stc.getHealthcareclaimstatus11().toString());
		assertEquals(BODY[5] + "~", new Ta1(BODY[5]).toString());
		assertEquals("", new Gs("GS*").toString(), "a segment without fields prints nothing");
	}

	@Test
	void parseLoopFillsParentAndQueuesChildrenUntilNoEntryMatches() throws Exception {
		Utility.StringSegmentQueue q = new Utility.StringSegmentQueue(interchange(""));
		q.nextSegment();
		// Two empty slots, each typed 2002, which is java.sql.Types.STRUCT.
		MutableStruct parent = new MutableStruct(new Object[2], new int[] { 2002, 2002 }, new CustomDatumFactory[2]);
		// GS and ST fill the parent's two slots in order. STC entries whose first value is A1 or
		// A2 go into loops as children named "stc".
		Utility.ParseElement[] map = { new Utility.ParseElement("GS", null, "", Gs.getFactory()),
				new Utility.ParseElement("ST", null, "", St.getFactory()),
				new Utility.ParseElement("STC", "A1|A2", "stc", Stc.getFactory()) };
		ParentChildRelationship.Queue loops = new ParentChildRelationship.Queue();
		Utility.parseLoop(parent, q, "*", ":", map, new ParentChildRelationship("Test"), loops);
		assertEquals(BODY[0] + "~", parent.getAttribute(0).toString());
		assertEquals("0001", ((St) parent.getAttribute(1)).getTransactionsetcontrolnumber02());
		// The parent's second slot holds ST, and loops holds the two STCs that matched.
		assertEquals(2, loops.size());
		assertEquals("stc", loops.get(1).childName);
		assertEquals(BODY[3] + "~", loops.get(1).child.toString());
		assertEquals(BODY[4], q.peek(), "the segment no entry takes stays in the queue");
	}

	/** A loop from ST to SE, held as its ST. */
	static class StLoop implements LoopFactory {
		/**
		 * Reads ST, then skips segments through SE, and returns the ST as the loop.
		 */
		public CustomDatum createLoop(Utility.SegmentQueue q, String fd, String sfd, ParentChildRelationship.Queue d) {
			CustomDatum st = new St(q.nextSegment(), fd);
			while (!q.nextSegment().startsWith("SE"))
				;
			return st;
		}
	}

	@Test
	void parseLoopGroupRepeatsAtMostTheCount() {
		X12Delimeter.setFieldDelim("*");
		X12Delimeter.setSegDelim("~");
		// Three ST..SE loops, with the queue's segment delimiter given as "~".
		Utility.StringSegmentQueue q = new Utility.StringSegmentQueue("ST*1~SE~ST*2~SE~ST*3~SE~", "~");
		ParentChildRelationship.Queue loops = new ParentChildRelationship.Queue();
		Utility.ParseElement st = new Utility.ParseElement("ST", null, "set", new StLoop());
		// The count of 2 stops the group before the third ST, which stays queued.
		Utility.parseLoopGroup(q, "*", ":", st, new ParentChildRelationship("Test"), loops, 2);
		assertEquals(2, loops.size());
		assertEquals("ST*2~", loops.get(1).child.toString());
		assertEquals("ST*3", q.peek());
	}

	@Test
	void segmentQueuesReadFilesReadersAndWrite() throws Exception {
		File delimited = dir.resolve("x.edi").toFile();
		Files.writeString(delimited.toPath(), interchange(""));
		Utility.FileSegmentQueue fq = new Utility.FileSegmentQueue(delimited.getPath(), 0);
		List<String> read = new ArrayList<String>();
		while (fq.hasMoreSegments())
			read.add(fq.nextSegment());
		// The first segment read is the ISA without its "~".
		assertEquals(ISA.substring(0, 105), read.get(0));
		assertEquals(List.of(BODY), read.subList(1, read.size()));
		File lines = dir.resolve("x.txt").toFile();
		Files.writeString(lines.toPath(), ISA.substring(0, 105) + "\n" + BODY[0] + "\n");
		// With one segment per line, each line is one segment.
		fq = new Utility.FileSegmentQueue(lines.getPath());
		assertEquals(ISA.substring(0, 105), fq.nextSegment());
		assertEquals(BODY[0], fq.nextSegment());
		assertFalse(fq.hasMoreSegments());

		// The queue finds "~" from the interchange text.
		ReaderSegmentQueue rq = new ReaderSegmentQueue(interchange("\r\n"));
		assertEquals('~', rq.getSegDelim());
		rq.nextSegment();
		assertArrayEquals(new String[] { "GS", "HN", "SENDER" }, List.of(rq.peekFields()).subList(0, 3).toArray());
		String gs = rq.nextSegment();
		rq.putBack(gs);
		// Segments put back come out in reverse order, and the leading newline is dropped, so
		// "XX*1" comes before the GS put back first.
		rq.putBack("\nXX*1");
		assertEquals("XX*1", rq.nextSegment());
		assertEquals(BODY[0], rq.nextSegment());
		assertThrows(RuntimeException.class, () -> new ReaderSegmentQueue(ISA.substring(0, 60)), "a cut ISA is no end of input");

		StringWriter out = new StringWriter();
		WriterSegmentQueue wq = new WriterSegmentQueue(out, "~");
		// "~" is added only where missing, and the empty string writes nothing.
		wq.add(new String[] { "ST*1", "SE*2~", "" });
		wq.close();
		assertEquals("ST*1~SE*2~", out.toString());
		VectorOutputSegmentQueue vq = new VectorOutputSegmentQueue();
		// Trailing "~" is removed and null is skipped.
		vq.add(new String[] { "ST*1~", "SE*2", null });
		assertEquals(List.of("ST*1", "SE*2"), vq.segments);
	}

	@Test
	void publisherDeliversControlSegmentsAndCountsAll() throws Exception {
		List<String> got = new ArrayList<String>();
		SegmentSubscriber s = new SegmentSubscriber() {
			public void deliverISA(SegmentPublisher p, String seg) { got.add(seg.substring(0, 3)); }
			public void deliverIEA(SegmentPublisher p, String seg) { got.add(seg); }
			public void deliverGS(SegmentPublisher p, String seg) { got.add(seg.substring(0, 5)); }
			public void deliverGE(SegmentPublisher p, String seg) { got.add(seg); }
			public void deliverST(SegmentPublisher p, String seg) { got.add(seg); }
			public void deliverSE(SegmentPublisher p, String seg) { got.add(seg); }
		};
		SegmentPublisher publisher = new SegmentPublisher();
		// Removes the STC lines, leaving ISA, GS, ST, TA1, SE, GE and IEA. The count of 7 includes
		// TA1, which no deliver method receives.
		String noStc = interchange("\n").replaceAll("STC[^~]*~\n", "");
		assertEquals(7, publisher.publish(new ReaderSegmentQueue(noStc), s));
		assertEquals(List.of("ISA", "GS*HN", "ST*277*0001", "SE*6*0001", "GE*1*1", "IEA*1*000000001"), got);
		assertEquals(1, publisher.addSubscribtion(s), "the temporary subscriber was removed");
		got.clear();
		// No subscriber is passed, so delivery goes to s, registered above.
		publisher.publish(new ReaderSegmentQueue(X12TaltazaTest.X277));
		assertEquals(List.of("ST*277*1001", "ST*277*1002", "ST*277*2001"),
				got.stream().filter(seg -> seg.startsWith("ST")).toList(), "an STC is no ST");
	}

	@Test
	void resultReportKeepsSegmentsByPrefix() throws Exception {
		Files.writeString(dir.resolve("r.997"), interchange("\r\n"));
		X12Result result = new X12Result(dir.toString(), ".*\\.997", "$0.done");
		// The " " prefix matches no segment, so only SE and GE are kept, each ending in "~".
		assertEquals("SE*6*0001~GE*1*1~", result.getSegmentReport(new String[] { "SE", " ", "GE" }));
	}

	@Test
	void innerRelationsGrowAndFindChildrenByParent() throws Exception {
		InnerRelationsClass plain = new InnerRelationsClass(1);
		List<EventObject> events = new ArrayList<EventObject>();
		// The listener gets one event per add, which gives the three events counted below.
		plain.registerListener(e -> events.add(e));
		plain.add(1, "a");
		plain.add(1, "b");
		plain.add(2, "c");
		assertEquals(List.of("a", "b"), plain.findAssociatedChildren(1));
		assertEquals(3, events.size());
		assertEquals(3, plain.findChild("c"), "the last child is not stored twice");
		// The two-argument form stores a type with each child, and a lookup without a type finds
		// none of them.
		InnerRelationsClass poly = new InnerRelationsClass(2, 2);
		poly.add(1, "claim", "Clm");
		poly.add(1, "line", "Lx");
		assertEquals(List.of("line"), poly.findAssociatedChildren(1, "Lx"));
		assertEquals(new Vector<Object>(), poly.findAssociatedChildren(1));
		// Starts with room for 2 relations, so the third add has to grow the storage.
		InnerRelationsClass grown = new InnerRelationsClass(2, 2);
		for (String child : new String[] { "c1", "c2", "c3" })
			grown.add(1, child, "CLM");
		assertEquals(List.of("c1", "c2", "c3"), grown.findAssociatedChildren(1, "CLM"));
	}

	@Test
	void innerRelationsKeepAChildSharedByParents() throws Exception {
		// "a" is linked to three parents, and each parent must still find it.
		InnerRelationsClass plain = new InnerRelationsClass(2);
		plain.add(1, "a");
		plain.add(2, "a");
		plain.add(3, "a");
		plain.add(3, "b");
		assertEquals(List.of("a"), plain.findAssociatedChildren(2));
		assertEquals(List.of("a", "b"), plain.findAssociatedChildren(3));
		plain.clear();
		InnerRelationsClass poly = new InnerRelationsClass(2, 2);
		poly.add(1, "x", "A");
		poly.add(2, "x", "B");
		poly.add(3, "x", "C");
		assertEquals(List.of("x"), poly.findAssociatedChildren(2, "B"));
		assertEquals(List.of("x"), poly.findAssociatedChildren(3, "C"));
		poly.clear();
		// clear drops every relation, and relsCount goes back to 0.
		assertEquals(0, poly.relsCount);
	}

	@Test
	void recipientListsAndDirectories() throws Exception {
		Path list = Files.writeString(dir.resolve("mail.txt"), "a@mail.example\nb@mail.example\n");
		assertArrayEquals(new String[] { "a@mail.example", "b@mail.example" },
				new EmailList().getFileList(true, true, list.toString()));
		// A missing file still yields a one-element array.
		assertEquals(1, new EmailList().getFileList(false, true, dir.resolve("none").toString()).length);
		NotificationList n = new NotificationList();
		n.setLogger(Logger.getLogger(X12LibraryTest.class));
		// Entries split on ";", and the empty entry between ";;" leaves no gap. The second call
		// replaces the first list.
		n.setNotificationList("x@mail.example;;y@mail.example");
		n.setNotificationList("z@mail.example;y@mail.example");
		assertArrayEquals(new String[] { "z@mail.example", "y@mail.example" }, n.getNotificationList());
		// toString adds a trailing separator, and a missing folder throws FileNotFoundException.
		assertEquals(dir + File.separator, new Directory(dir.toString()).toString());
		assertThrows(java.io.FileNotFoundException.class, () -> new Directory(dir.resolve("none").toString()));
	}

	@Test
	void isa13GivesTheNextControlNumber() throws Exception {
		// The DriverManager log writer is JVM-wide, so it is put back in finally.
		PrintWriter logWriter = DriverManager.getLogWriter();
		try (Connection conn = elvivia.MHSSystem.getSQLDBConnection()) {
			Isa13 isa13 = new Isa13(conn);
			long first = isa13.getIsa13();
			// Consecutive calls return numbers one apart.
			assertEquals(first + 1, isa13.getIsa13());
		} finally {
			DriverManager.setLogWriter(logWriter);
		}
	}
}
