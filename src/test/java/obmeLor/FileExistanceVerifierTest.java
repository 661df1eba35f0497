/*
 * Runs FileExistanceVerifier.main with real command lines against a temporary folder tree. One run
 * with -create records each file's name, modified time and size in a control file. A later run
 * compares the folder with that file and writes an HTML report beside it. One test leaves out
 * targetDirectory so a folder chooser opens, and answers it from the test thread.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileExistanceVerifier run as its command line takes it (the folder chooser under Xvfb).
 */
public class FileExistanceVerifierTest {
	@TempDir
	Path dir;

	Path target;

	@BeforeEach
	void files() throws Exception {
		// Creates target and target/sub together and keeps target, the parent of sub.
		target = Files.createDirectories(dir.resolve("target").resolve("sub")).getParent();
		Files.writeString(target.resolve("a.txt"), "aaa");
		Files.writeString(target.resolve("sub").resolve("b.txt"), "bb");
	}

	@Test
	void createsAControlFileThenReportsWhatChanged() throws Exception {
		String control = dir.resolve("control.txt").toString();
		FileExistanceVerifier.main(new String[] { control, "directory=" + target, "targetDirectory=" + target, "-create" });
		String lines = Files.readString(Path.of(control));
		// Each control line is name, then time as year/month/day hours:minutes:seconds, then size;
		// "aaa" gives 3.
		assertTrue(lines.matches("(?sm).*^a\\.txt;\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d;3$.*"), lines);
		assertFalse(lines.contains("b.txt"), "without -recursive sub is not entered");

		FileTime time = Files.getLastModifiedTime(target.resolve("a.txt"));
		Files.writeString(target.resolve("a.txt"), "aaaa");
		// The modified time is put back so only the size differs from the control line, 4 bytes
		// against 3.
		Files.setLastModifiedTime(target.resolve("a.txt"), time);
		// An entry for a file that does not exist must be reported as DNE.
		Files.writeString(Path.of(control), lines + "gone.txt;2026/01/01 00:00:00;1\n");
		FileExistanceVerifier.main(new String[] { control, "directory=" + target });
		String report = Files.readString(Path.of(control + ".html"));
		assertTrue(report.contains("<TD>size difference</TD>\n<TD>"), report);
		assertTrue(report.contains("<TD>DNE</TD>"), report);
		assertFalse(report.contains("PASS</TD>\n<TD>---"), "passing rows only with -verbose");
	}

	@Test
	void theFirstArgumentNamesTheControlFileUnlessItIsASetting() throws Exception {
		String control = dir.resolve("deep.txt").toString();
		// When the first argument is a setting, the control file falls back to this default. The
		// finally removes it only if this test created it.
		File fallback = new File(FileExistanceVerifier.DEFAULT_CONTROL_FILE);
		boolean existed = fallback.exists();
		try {
			FileExistanceVerifier.main(new String[] { control, "directory=" + target, "targetDirectory=" + target, "-create", "-recursive" });
			// With -recursive the sub folder is entered, and its file is named relative to the
			// folder with a forward slash.
			assertTrue(Files.readString(Path.of(control)).contains("sub/b.txt;"));
			FileExistanceVerifier.main(new String[] { "targetDirectory=" + target, "directory=" + target, "-create" });
			assertTrue(Files.readString(fallback.toPath()).contains("a.txt;"));
		} finally {
			if (!existed)
				fallback.delete();
		}
	}

	@Test
	void withoutTargetDirectoryAFolderChooserAsks() throws Exception {
		String control = dir.resolve("chosen.txt").toString();
		// main blocks while the chooser is open, so it runs on its own thread while this one looks
		// for the dialog.
		Thread run = new Thread(() -> FileExistanceVerifier.main(new String[] { control, "-create" }));
		run.start();
		JFileChooser chooser = null;
		// Polls every 100 ms for up to about ten seconds until a showing window holds a
		// JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser == null)
					chooser = find(w);
		}
		assertNotNull(chooser, "no folder chooser opened");
		JFileChooser c = chooser;
		// The selection is made on the event thread; approving it closes the dialog and lets main
		// go on.
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(target.toFile());
			c.approveSelection();
		});
		run.join(10000);
		// Through the chooser the control line names the file by its full path.
		assertTrue(Files.readString(Path.of(control)).contains(target.resolve("a.txt") + ";"));
	}

	/**
	 * Searches the component tree depth first and returns the first JFileChooser found, or null.
	 */
	static JFileChooser find(Container c) {
		if (c instanceof JFileChooser)
			return (JFileChooser) c;
		for (java.awt.Component child : c.getComponents())
			if (child instanceof Container && find((Container) child) != null)
				return find((Container) child);
		return null;
	}
}
