/*
 * Runs one whole Taltaza job from a properties file. DefaultFileQueue finds a.txt through the
 * filter, CopyFile copies it to destinationDirectory, and the queue then renames it to a.done
 * through queue_archive.
 */
package taltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaltazaCopyFileTest {

	@Test
	void queuedFileIsCopiedAndArchived(@TempDir Path dir) throws Exception {
		File queue = Files.createDirectory(dir.resolve("q")).toFile();
		File out = Files.createDirectory(dir.resolve("out")).toFile();
		Files.writeString(queue.toPath().resolve("a.txt"), "hello");
		File cfg = dir.resolve("cfg.properties").toFile();
		Files.writeString(cfg.toPath(), "directory=" + queue.getPath() + "\n"
				+ "queueclass=taltaza.DefaultFileQueue\n"
				+ "filter=(.+)\\\\.txt\n"
				+ "queue_archive=$1.done\n"
				+ "subscriberclass=taltaza.CopyFile\n"
				+ "destinationDirectory=" + out.getPath() + "\n");

		// maini returns a status code rather than exiting, so the test can compare it with
		// COMPLETED.
		assertEquals(Taltaza.COMPLETED, Taltaza.maini(new String[] { cfg.getPath() }));

		assertEquals("hello", Files.readString(out.toPath().resolve("a.txt")));
		assertTrue(new File(queue, "a.done").exists());
		assertFalse(new File(queue, "a.txt").exists());
	}
}
