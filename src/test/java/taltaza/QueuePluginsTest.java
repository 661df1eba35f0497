/*
 * Tests the taltaza file queues through their names and the files they leave behind. FileQueues
 * drains several named sub-queues set up by prefixed properties. DefaultFileQueue and
 * ReadOnlyFileQueue read zip archives entry by entry, and ControlFileQueue yields the data file
 * that a control file names. The config and names helpers come from TaltazaJobsTest.
 */
package taltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static taltaza.TaltazaJobsTest.config;
import static taltaza.TaltazaJobsTest.names;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueuePluginsTest {

	@Test
	void fileQueuesDrainsEachKindOfSubQueue(@TempDir Path dir) throws Exception {
		Path d = Files.createDirectories(dir.resolve("d"));
		Path r = Files.createDirectories(dir.resolve("r"));
		Path c = Files.createDirectories(dir.resolve("c"));
		Path f = Files.createDirectories(dir.resolve("f/sub"));
		Path x = Files.createDirectories(dir.resolve("x"));
		Path out = Files.createDirectories(dir.resolve("out"));
		// arch.zip holds two entries; the d queue extracts them into x and hands them on as
		// separate files.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(d.resolve("arch.zip").toFile()))) {
			for (String n : new String[] { "z1.txt", "z2.txt" }) {
				zip.putNextEntry(new ZipEntry(n));
				zip.write(n.getBytes());
			}
		}
		// Oldest first; with a capacity of 2 the newest file waits for the next pass.
		long t = System.currentTimeMillis() - 60000;
		for (String n : new String[] { "arch.zip", "p.txt", "q.txt" }) {
			if (!n.endsWith(".zip"))
				Files.writeString(d.resolve(n), n);
			d.resolve(n).toFile().setLastModified(t += 1000);
		}
		Files.writeString(r.resolve("ro.txt"), "ro");
		Files.writeString(c.resolve("data.dat"), "data");
		// The control file names its data file after the comma, here by absolute path.
		Files.writeString(c.resolve("data.cntl"), "mediaContent, " + c.resolve("data.dat") + "\n");
		Files.writeString(f.resolve("f1.x12"), "f1");
		// Keys prefixed with a queue name configure that sub-queue, and the others configure the
		// job. With $1.'yyyyMMdd'.$2, p.txt is archived as p.<today>.txt, and f has no
		// queue_archive at all.
		File cfg = config(dir, "directory=" + d + "\nqueueclass=taltaza.FileQueues\nqueuenames=d, r, c, f\n"
				+ "subscriberclass=taltaza.CopyFile\ndestinationDirectory=" + out + "\n"
				+ "d.queueclass=taltaza.DefaultFileQueue\nd.filter=(.+)\\\\.(txt|zip)\nd.zipExtractDirectory=" + x + "\n"
				+ "d.queue_archive=$1.'yyyyMMdd'.$2\nd.orderByModifiedDate=yes\nd.queueCapacity=2\n"
				+ "r.queueclass=taltaza.ReadOnlyFileQueue\nr.directory=" + r + "\nr.filter=(.+)\\\\.txt\nr.queue_archive=$1.done\n"
				+ "c.queueclass=taltaza.ControlFileQueue\nc.directory=" + c + "\nc.filter=(.+)\\\\.cntl\nc.queue_archive=$1.done\n"
				+ "f.queueclass=taltaza.FindFileQueue\nf.directory=" + dir.resolve("f") + "\nf.filter=.+\\\\.x12\n");

		assertEquals(Taltaza.COMPLETED, Taltaza.maini(new String[] { cfg.getPath() }));

		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// One copy of every file read is expected: both zip entries, but not the zip itself and
		// not q.txt, which the capacity held back.
		assertEquals(List.of("data.dat", "f1.x12", "p.txt", "ro.txt", "z1.txt", "z2.txt"), names(out));
		assertEquals("z1.txt", Files.readString(out.resolve("z1.txt")));
		assertEquals(List.of("arch." + day + ".zip", "p." + day + ".txt", "q.txt"), names(d));
		// The extraction folder is empty again once its entries have been read.
		assertEquals(List.of(), names(x));
		assertEquals(List.of("ro.done"), names(r));
		// The control file is archived, but the data file it named stays where it was.
		assertEquals(List.of("data.dat", "data.done"), names(c));
		assertEquals(List.of("sub"), names(dir.resolve("f")));
	}

	@Test
	void zipArchivesWithFoldersOrNoFileAreReadAndRenamed(@TempDir Path dir) throws Exception {
		// Both queue classes must handle the same zip layouts in the same way.
		for (FileQueue queue : new FileQueue[] { new DefaultFileQueue(), new ReadOnlyFileQueue() }) {
			Path q = Files.createDirectories(dir.resolve(queue.getClass().getSimpleName()));
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(q.resolve("a.zip").toFile()))) {
				zip.putNextEntry(new ZipEntry("sub/"));
				zip.putNextEntry(new ZipEntry("sub/x.txt"));
				zip.write("x".getBytes());
			}
			Files.writeString(q.resolve("c.txt"), "c");
			// e.zip has no entries at all, and a.zip has a folder entry sub/ before its file.
			new ZipOutputStream(new FileOutputStream(q.resolve("e.zip").toFile())).close();
			Properties p = new Properties();
			p.setProperty("directory", q.toString());
			p.setProperty("zipExtractDirectory", Files.createDirectories(q.resolve("x")).toString());
			p.setProperty("filter", "(.+)\\.(zip|txt)");
			p.setProperty("queue_archive", "$1.done");
			queue.setProperties("", p);
			List<String> read = new ArrayList<String>();
			FileQueue.Iterator it = queue.iterator();
			// The last entry of a.zip is left unremoved; c.txt and e.zip are removed.
			for (int i = 0; it.hasNext(); i++) {
				read.add(it.nextFile().getName());
				if (i > 0)
					it.remove();
			}

			// The folder entry is never returned, and the empty e.zip is handed out as a file in
			// its own right.
			assertEquals(List.of("x.txt", "c.txt", "e.zip"), read);
			// a.zip keeps its name because its only file entry was not removed; x is the
			// extraction folder.
			assertEquals(List.of("a.zip", "c.done", "e.done", "x"), names(q));
		}
	}

	@Test
	void controlFileNamesADataFileBesideIt(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("data.dat"), "data");
		Files.writeString(dir.resolve("data.cntl"), "mediaContent, data.dat\n");
		ControlFileQueue queue = new ControlFileQueue(dir.toString(), "(.+)\\.cntl", "$1.done");

		// data.dat is named without a folder, so it resolves against the queue directory.
		assertEquals(dir.resolve("data.dat").toFile(), queue.iterator().nextFile());
	}
}
