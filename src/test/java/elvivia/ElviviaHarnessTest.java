/*
 * Exercises the elvivia helper classes against the real persist folder, log folder and mail setup:
 * the sequence counter files, the week start, and the main methods of the harness classes, whose
 * printed output is captured and matched. Tests that touch shared files save their bytes first,
 * then write them back or delete them in finally blocks. Mail goes to an embedded GreenMail server
 * whose port is handed over through the mail.smtp.port system property. Open handles are counted
 * from the /proc/self/fd listing, so that check depends on Linux.
 */
package elvivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

class ElviviaHarnessTest
{
	interface Main { void run() throws Exception; }

	/**
	 * Swaps System.out for a buffer while m runs and restores it in finally even when m throws, so
	 * a failing main does not leave later output captured; autoflush on the PrintStream makes
	 * everything m printed visible in the buffer.
	 */
	private static String out(Main m) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try
		{
			m.run();
		}
		finally
		{
			System.setOut(old);
		}
		return b.toString();
	}

	/**
	 * Counts this process's open file descriptors whose link target equals f. A descriptor that
	 * closes or cannot be read during the listing counts as no match instead of failing the count.
	 */
	private static long openHandles(File f) throws Exception
	{
		try (var fds = Files.list(Path.of("/proc/self/fd")))
		{
			return fds.filter(fd -> { try { return Files.readSymbolicLink(fd).equals(f.toPath()); } catch (Exception e) { return false; } }).count();
		}
	}

	@Test
	void dailySequenceStartsOverOnANewDateAndRollingDoesNot() throws Exception
	{
		// The name is built from the nano time so the sequence file cannot clash with other runs;
		// the modulo keeps it to at most eight digits.
		String name = "i4seq" + (System.nanoTime() % 100000000L);
		File f = new File(MHSSystem.getPersistDir(), name + ".properties");
		try
		{
			assertEquals(0, Sequence.getSequence(name));
			// A fresh name reads 0, so the next rolling value is expected to be 1, and 1 + 6
			// stores 7.
			Sequence.setSequence(name, Sequence.getNextRollingSequence(name) + 6);
			assertEquals(7, Sequence.getSequence(name));
			// Rewriting the file with an old date makes the daily sequence read 0, while the
			// rolling one still reads the stored 7 and its next value is 8.
			Files.writeString(f.toPath(), "date=19990101\nsequence=7\n");
			assertEquals(0, Sequence.getSequence(name));
			assertEquals(7, Sequence.getRollingSequence(name));
			assertEquals(8, Sequence.getNextRollingSequence(name));
			Sequence.setSequence(name, 9);
			// After all these reads and writes, no handle to the file may stay open.
			assertEquals(0, openHandles(f));
			// a sequence that cannot be saved is no silent success
			assertThrows(UncheckedIOException.class, () -> Sequence.setSequence("i4nodir/" + name, 1));
		}
		finally
		{
			f.delete();
		}
	}

	@Test
	void weekStartIsMondayMidnightUnderAnyLocale()
	{
		Locale old = Locale.getDefault();
		// A non-default locale is set so the test shows getWeekStart does not follow the default
		// locale; the expected value comes from LocalDate, which treats Monday as the first day of
		// the week, plus 000000 for midnight.
		Locale.setDefault(Locale.GERMANY);
		try
		{
			String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString().replace("-", "");
			assertEquals(monday + "000000", new Time().getWeekStart().getDateTime());
		}
		finally
		{
			Locale.setDefault(old);
		}
	}

	@Test
	void harnessMainsRunAndPrint() throws Exception
	{
		Path seq = Path.of(MHSSystem.getPersistDir(), "TEST.properties");
		Path log = Path.of(MHSSystem.getLogDir(), new SimpleDateFormat("yyyy-MM-dd_").format(new Date()) + "TESTLOG.log");
		// The TEST sequence file and today's TESTLOG file are shared with the harness mains, so
		// their old contents are kept here and put back in finally.
		byte[] oldSeq = Files.exists(seq) ? Files.readAllBytes(seq) : null;
		byte[] oldLog = Files.exists(log) ? Files.readAllBytes(log) : null;
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		String oldPort = System.getProperty("mail.smtp.port");
		// Pointing mail.smtp.port at GreenMail's dynamic port is how the harness mail is expected
		// to arrive there; the old value is restored in finally.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		try
		{
			assertTrue(out(() -> Global.main(new String[0])).matches("(?s).*PROPERTIES DIR =\\[/datagate/properties/\\].*dev=oradev.*HOST =\\[.*"));
			assertTrue(out(() -> HostInfo.main(new String[0])).startsWith("HOST = [" + MHSSystem.host.getHostName() + "]"));

			int before = Sequence.getRollingSequence("TEST");
			// Sequence.main is expected to advance the TEST rolling counter by one and print the
			// new value, which the next line reads back.
			assertTrue(out(() -> Sequence.main(new String[0])).contains("SEQUENCE = [" + (before + 1) + "]"));
			assertEquals(before + 1, Sequence.getRollingSequence("TEST"));

			assertTrue(out(() -> Log.main(new String[0])).contains("MY UNC NAME IS [\\\\"));
			assertTrue(Files.readString(log).matches("(?s).*BEGIN LOG .*TEST LOG MSG.*END LOG .*Elapsed Time: .*"));

			assertTrue(out(() -> Email.main(new String[0])).contains("Message sent OK."));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			assertTrue(smtp.getReceivedMessages()[0].getSubject().endsWith("]-> emailGroup TEST, DELETE"));

			String time = out(() -> Time.main(new String[0]));
			assertTrue(time.contains("ANSI DATE [" + new Time().getAnsiDate() + "]") && time.contains("Start of THIS WEEK is ["), time);
			// Timer.main is expected to wait between two and nine seconds, reported as 0 hours and
			// 0 minutes.
			assertTrue(out(() -> Timer.main(new String[0])).matches("(?s)\\s*Elapsed Time: \\[0\\] Hours \\[0\\] Mins \\[[2-9]\\] Secs.*"));
			// The date helper reorders MMDDCCYY as CCYYMMDD: 12172026 becomes 20261217.
			assertEquals("20261217", MHSDate.MMDDCCYY2CCYYMMDD("12172026"));
		}
		finally
		{
			if (oldPort == null) System.clearProperty("mail.smtp.port");
			else System.setProperty("mail.smtp.port", oldPort);
			smtp.stop();
			if (oldSeq == null) Files.deleteIfExists(seq); else Files.write(seq, oldSeq);
			if (oldLog == null) Files.deleteIfExists(log); else Files.write(log, oldLog);
		}
	}
}
