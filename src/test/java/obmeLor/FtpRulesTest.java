/*
 * Checks the rules EdifecsFtpCheck's upload run rests on, each on small temporary files.
 * dynamicFormat fills %L with a file's line count and keeps a percent sign that starts no code.
 * NumsThenAlphas turns a counter into one character. CapsFileValidator judges whether a file under
 * a CAPS folder is a well-formed interchange.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules EdifecsFtpCheck's jobs rest on: %L, the %Z sequence and the CAPS file check. */
class FtpRulesTest {

	@TempDir Path tmp;

	/**
	 * Fixed-width padding of the blank and sender and receiver fields keeps the header at the 106
	 * characters asserted below.
	 */
	static final String ISA = String.format("ISA*00*%10s*00*%10s*ZZ*%-15s*ZZ*%-15s*261217*1200*^*00501*000000906*0*P*:~",
		"", "", "SENDER6", "RECEIVER6");
	static final String BODY = "GS*HC*S*R*20261217*1200*1*X*005010X222A1~ST*837*0001~SE*2*0001~GE*1*1~";

	@Test
	void percentLIsTheLineCount() throws Exception {
		Path f = Files.writeString(tmp.resolve("three.txt"), "a\nb\nc\n");
		EdifecsFtpCheck fc = new EdifecsFtpCheck();
		assertEquals("LRECL=80 BLKSIZE=3", fc.dynamicFormat("LRECL=80 BLKSIZE=%L", f.toString()));
		// A null format returns null rather than throwing.
		assertNull(fc.dynamicFormat(null, f.toString()));
	}

	@Test
	void aPercentSignThatStartsNoCodeStays() {
		EdifecsFtpCheck fc = new EdifecsFtpCheck();
		// Run under a preemptive timeout, so a loop that never ends fails the test instead of
		// stopping the suite.
		assertEquals("100%.txt", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> fc.dynamicFormat("100%.txt")));
	}

	@Test
	void digitsThenCapitalLetters() {
		NumsThenAlphas nta = new NumsThenAlphas();
		// 1 to 9 map to their digits, and from 10 the capital letters follow, so 35 is Z.
		assertEquals("1", nta.getSequence(1));
		assertEquals("9", nta.getSequence(9));
		assertEquals("A", nta.getSequence(10));
		assertEquals("Z", nta.getSequence(35));
	}

	Path file(String dir, String text) throws Exception {
		// The name comes from the text's hash, so different contents get different files in one
		// folder.
		Path p = tmp.resolve(dir).resolve("f" + text.hashCode());
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text);
	}

	@Test
	void capsValidatorAccepts() throws Exception {
		assertEquals(106, ISA.length());
		CapsFileValidator v = new CapsFileValidator();
		assertTrue(v.validate(file("STLCAPS", ISA + "\n" + BODY + "IEA*1*000000906~\n").toString()));
		// A file outside a CAPS folder passes whatever its content.
		assertTrue(v.validate(file("out", "any text").toString()));
	}

	@Test
	void capsValidatorRejects() throws Exception {
		CapsFileValidator v = new CapsFileValidator();
		assertFalse(v.validate(file("SLCCAPS", ISA + BODY + "IEA*1*000000907~").toString()));
		assertFalse(v.validate(file("SLCCAPS", ISA + BODY).toString()));
		assertFalse(v.validate(file("SLCCAPS", ISA.replace("SENDER6 ", "SENDER6") + BODY + "IEA*1*000000906~").toString()));
		assertFalse(v.validate(file("SLCCAPS", BODY + ISA + "IEA*1*000000906~").toString()));
		assertFalse(v.validate(tmp.resolve("missing.txt").toString()));
	}
}
