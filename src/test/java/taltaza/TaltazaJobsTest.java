/*
 * Tests whole Taltaza runs and holds helpers the other test classes import: printed captures
 * System.out, config writes cfg.properties and names lists a directory in sorted order. With
 * delaySeconds set, a job passes over its queue again and again until a stop file appears, and
 * then maini returns EXECUTION_INTERRUPTED. The timeouts end a run that never stops.
 */
package taltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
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
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class TaltazaJobsTest {

	static final Path SAMPLE = Path.of("config/taltaza/sample837.x12");

	/** Runs the call with System.out captured and gives back what it printed. */
	static String printed(Callable<?> call) throws Exception {
		// The real stream is kept, so finally can put it back even when the call throws.
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on, so everything printed is in buf by the time it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			call.call();
		} finally {
			System.setOut(saved);
		}
		return buf.toString();
	}

	static File config(Path dir, String text) throws Exception {
		return Files.writeString(dir.resolve("cfg.properties"), text).toFile();
	}

	static List<String> names(Path dir) {
		String[] names = dir.toFile().list();
		// File.list gives no fixed order, so the names are sorted before they are compared.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	@Timeout(20)
	void subscriberExitCodesPlaceTheFilesAndAStopFileEndsTheRepeatedPasses(@TempDir Path dir) throws Exception {
		Path q = Files.createDirectory(dir.resolve("q"));
		for (String n : new String[] { "a", "b", "c" })
			Files.writeString(q.resolve(n + ".in"), n);
		// a.in queues d.in for the next pass, b.in is unread, c.in fails, and d.in asks to stop.
		Path sh = Files.writeString(dir.resolve("sub.sh"), "case \"$1\" in\n*a.in) echo d > \"${1%a.in}d.in\";;\n"
				+ "*b.in) exit 1;;\n*c.in) exit 2;;\n*d.in) touch \"${1%d.in}stop\";;\nesac\n");
		// Exit code 0 archives a file, 1 renames it by queue_unread and 2 by queue_error;
		// delaySeconds=1 repeats the pass after a second.
		File cfg = config(dir, "directory=" + q + "\nqueueclass=taltaza.DefaultFileQueue\nfilter=(.+)\\\\.in\n"
				+ "queue_archive=$1.done\nqueue_unread=$1.unread\nqueue_error=$1.error\ndelaySeconds=1\n"
				+ "subscriber=sh " + sh + "\n");

		assertEquals(Taltaza.EXECUTION_INTERRUPTED, Taltaza.maini(new String[] { cfg.getPath() }));
		// The stop file stays in the queue directory after the job ends.
		assertEquals(List.of("a.done", "b.unread", "c.error", "d.done", "stop"), names(q));
	}

	/** Notes its queue events; reading a.in queues b.in for the next pass, and b.in asks to stop. */
	static class EventSubscriber implements FileSubscriber, QueueEvents {
		static final List<String> events = new ArrayList<String>();

		public void startOfQueueEvent() { events.add("start"); }

		public void endOfQueueEvent() { events.add("end"); }

		public void setProperties(String keyPrefix, Properties properties) { }

		public boolean read(File f) throws Exception {
			events.add(f.getName());
			Files.writeString(f.toPath().resolveSibling(f.getName().equals("a.in") ? "b.in" : "stop"), "");
			return true;
		}
	}

	@Test
	@Timeout(20)
	void everyPassBringsItsQueueEvents(@TempDir Path dir) throws Exception {
		Path q = Files.createDirectory(dir.resolve("q"));
		Files.writeString(q.resolve("a.in"), "a");
		File cfg = config(dir, "directory=" + q + "\nqueueclass=taltaza.DefaultFileQueue\nfilter=(.+)\\\\.in\n"
				+ "queue_archive=$1.done\ndelaySeconds=1\nsubscriberclass=" + EventSubscriber.class.getName() + "\n");
		EventSubscriber.events.clear();

		assertEquals(Taltaza.EXECUTION_INTERRUPTED, Taltaza.maini(new String[] { cfg.getPath() }));
		// Each pass gets its own start and end events, and the second pass sees only b.in.
		assertEquals(List.of("start", "a.in", "end", "start", "b.in", "end"), EventSubscriber.events);
	}

	@Test
	void checkBuildsTheSubscriberAndListsTheQueueWithoutReadingIt(@TempDir Path dir) throws Exception {
		Path q = Files.createDirectory(dir.resolve("q"));
		Files.writeString(q.resolve("a.in"), "a");
		// No filter is set, so every file in the queue directory counts as queued.
		String cfg = "directory=" + q + "\nqueueclass=taltaza.DefaultFileQueue\nqueue_archive=$1.done\n"
				+ "subscriberclass=taltaza.CopyFile\ndestinationDirectory=" + dir.resolve("out") + "\n";
		String[] args = { config(dir, cfg).getPath(), "-check" };

		// The missing destination is found only because -check builds the subscriber.
		assertEquals(Taltaza.UNKNOWNERR_IN_CONFIGURATION, Taltaza.maini(args));
		Files.createDirectory(dir.resolve("out"));
		int[] rc = new int[1];
		String out = printed(() -> rc[0] = Taltaza.maini(args));

		assertEquals(Taltaza.GOODCONFIG, rc[0]);
		// The file is listed with its index, yet a.in is still in place and out is empty, so
		// nothing was read or copied.
		assertTrue(out.contains("Taltaza:  file[1] " + q.resolve("a.in")), out);
		assertEquals(List.of("a.in"), names(q));
		assertEquals(List.of(), names(dir.resolve("out")));
	}

	@Test
	void prettySegmentsPrintsEverySegmentOnItsOwnLine(@TempDir Path dir) throws Exception {
		Path q = Files.createDirectory(dir.resolve("q"));
		Files.copy(SAMPLE, q.resolve("a.x12"));
		File cfg = config(dir, "directory=" + q + "\nqueueclass=taltaza.DefaultFileQueue\n"
				+ "subscriberclass=taltaza.PrettySegments\n");

		// The delimiters are saved before the run so that finally can restore them.
		String field = obmeLor.X12Delimeter.getFieldDelim(), sub = obmeLor.X12Delimeter.getSubFieldDelim(), seg = obmeLor.X12Delimeter.getSegDelim();
		String out;
		try {
			out = printed(() -> { PrettySegments.main(new String[] { cfg.getPath() }); return null; });
		} finally {
			// The reader sets the shared delimiters from the ISA.
			obmeLor.X12Delimeter.setFieldDelim(field);
			obmeLor.X12Delimeter.setSubFieldDelim(sub);
			obmeLor.X12Delimeter.setSegDelim(seg);
		}

		// The printout is the sample with each ~ turned into a line separator, and the queue
		// directory is empty afterwards.
		assertEquals(Files.readString(SAMPLE).trim().replace("~", System.lineSeparator()), out);
		assertEquals(List.of(), names(q));
	}

	@Test
	void recoupPartnersNeedAnIntdFileAndTheRecoupHandler() throws Exception {
		// The trading partner settings are read from the checked-in webcheck.properties; QN and IC
		// qualify, GC does not, and null gives false rather than throwing.
		RecoupVerifier verifier = new RecoupVerifier("config/taltaza/webcheck.properties");

		assertTrue(verifier.isTradingPartnerRecoup("QN"));
		assertTrue(verifier.isTradingPartnerRecoup("IC"));
		assertFalse(verifier.isTradingPartnerRecoup("GC"));
		assertFalse(verifier.isTradingPartnerRecoup(null));
	}

	@Test
	void recoupVerifierWithoutItsPropertiesFileFailsAtOnce(@TempDir Path dir) {
		// A properties file that does not exist makes the constructor throw at once, not on the
		// first lookup.
		assertThrows(IllegalArgumentException.class, () -> new RecoupVerifier(dir.resolve("webcheck.properties").toString()));
	}
}
