/*
 * Tests single taltaza pieces, each on its own: -check tracing under a key prefix, queueing files
 * with equal modification times, handing a path to a subscriber command, draining a large error
 * stream, a one-quote property value, FindFileQueue's filter and FileFactory temp names.
 */
package taltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taltaza.TaltazaJobsTest.config;
import static taltaza.TaltazaJobsTest.printed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class TaltazaFaultsTest {

	@Test
	void checkWithAPrefixTracesThePrefixedProperties(@TempDir Path dir) throws Exception {
		// Only directory carries the prefix p; queueclass is given without one.
		File cfg = config(dir, "p.directory=" + dir + "\nqueueclass=taltaza.DefaultFileQueue\n");

		// The second argument is the key prefix, and -check makes maini print the properties it
		// resolved.
		String out = printed(() -> Taltaza.maini(new String[] { cfg.getPath(), "p", "-check" }));

		assertTrue(out.contains("p.directory=[" + dir + "]"), out);
	}

	@Test
	void filesWithTheSameModificationTimeAreAllQueued(@TempDir Path dir) throws Exception {
		for (String n : new String[] { "a", "b", "c" })
			Files.writeString(dir.resolve(n), n).toFile().setLastModified(1000000000000L);
		Properties p = new Properties();
		p.setProperty("directory", dir.toString());
		p.setProperty("orderByModifiedDate", "yes");
		DefaultFileQueue queue = new DefaultFileQueue();
		queue.setProperties("", p);

		assertEquals(3, queue.getSnapShot().length);
	}

	@Test
	void theSubscriberCommandGetsThePathAsOneArgument(@TempDir Path dir) throws Exception {
		Properties p = new Properties();
		p.setProperty("subscriber", "cat");
		DefaultFileSubscriber subscriber = new DefaultFileSubscriber();
		subscriber.setProperties("", p);

		// The space in the name checks that the whole path reaches cat as one argument; read
		// returns true when the command succeeds.
		assertTrue(subscriber.read(Files.writeString(dir.resolve("a b.txt"), "ab").toFile()));
	}

	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aSubscriberWritingMuchToStandardErrorDoesNotHang(@TempDir Path dir) throws Exception {
		// The script writes 200000 bytes to standard error and nothing to standard output; the
		// timeout fails the test if the subscriber waits on a process blocked on that stream.
		Path sh = Files.writeString(dir.resolve("err.sh"), "head -c 200000 /dev/zero >&2\n");
		Properties p = new Properties();
		p.setProperty("subscriber", "sh " + sh);
		DefaultFileSubscriber subscriber = new DefaultFileSubscriber();
		subscriber.setProperties("", p);
		boolean[] read = new boolean[1];
		String out = printed(() -> read[0] = subscriber.read(sh.toFile()));

		// Output longer than 200000 characters shows the error stream was copied to System.out.
		assertTrue(read[0] && out.length() > 200000);
	}

	@Test
	void aValueThatIsOneQuoteIsKept() {
		Properties p = new Properties();
		p.setProperty("delimiter", "\"");

		// A value that is nothing but a double quote must come back unchanged and not be stripped
		// as quoting.
		assertEquals("\"", new LocalGlobalProperties("", p).getProperty("delimiter", ""));
	}

	@Test
	void findFileQueueQueuesOnlyFilesMatchingItsFilter(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("sub"));
		for (String n : new String[] { "a.x12", "b.txt", "sub/c.x12" })
			Files.writeString(dir.resolve(n), n);
		Properties p = new Properties();
		p.setProperty("directory", dir.toString());
		p.setProperty("filter", ".+\\.x12");
		FindFileQueue queue = new FindFileQueue();
		queue.setProperties("", p);
		List<String> names = new ArrayList<String>();
		for (FileQueue.Iterator it = queue.iterator(); it.hasNext();)
			names.add(it.nextFile().getName());
		// Sorted because the order of the search is not fixed; c.x12 shows that subfolders are
		// searched, and b.txt is filtered out.
		names.sort(null);

		assertEquals(List.of("a.x12", "c.x12"), names);
	}

	@Test
	void tempFileForANameWithoutADot(@TempDir Path dir) throws Exception {
		// The base name has no extension, yet the temp file still takes it as prefix and the given
		// suffix.
		File tmp = FileFactory.createTempFile(dir.resolve("nodot").toFile(), "tmp");

		assertTrue(tmp.exists() && tmp.getName().startsWith("nodot") && tmp.getName().endsWith(".tmp"), tmp.getName());
	}
}
