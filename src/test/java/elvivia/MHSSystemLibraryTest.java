/*
 * Tests MHSSystem's database, client-properties and file helpers against a live SQL database and
 * the real client folders. The Properties objects returned by MHSSystem are changed in place to
 * add test keys, so each test removes those keys in finally. Files written to shared folders carry
 * a nano-time suffix and are deleted afterwards. Some steps rely on fixed system paths and on
 * /dev/full, which ties them to Linux.
 */
package elvivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MHSSystemLibraryTest
{
	@TempDir
	Path tmp;

	@Test
	void sqlConnectionsComeFromTheSystemTypeAndFallBackToTheOldPassword() throws Exception
	{
		assertEquals("dev", MHSSystem.getSystemType());
		// The proxy records the Statement that sqlIsOpen creates so the test can check it was
		// closed afterwards; every other call goes straight to the real connection.
		Connection c = MHSSystem.getSQLDBConnectionForSystem("edi"), real = c;
		// the check leaves no statement open on the connection
		Statement[] made = new Statement[1];
		Connection watched = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(p, m, a) -> m.getName().equals("createStatement") ? made[0] = real.createStatement() : m.invoke(real, a));
		assertTrue(DBUtil.sqlIsOpen(watched));
		assertTrue(made[0].isClosed());
		DBUtil.close(c, System.out);
		// Once DBUtil.close has run, the same connection must report not open.
		assertFalse(DBUtil.sqlIsOpen(c));

		Properties sql = MHSSystem.getSQLDBProperties(), pass = MHSSystem.getDBPassProperties();
		sql.setProperty("i4old.url", "jdbc:mariadb://127.0.0.1:3306/");
		sql.setProperty("i4old.sqlserver", "edifecs");
		sql.setProperty("i4old.user", "edi");
		// The current password is wrong on purpose, so getSQLDBConnection can only succeed by
		// trying again with the oldpass value.
		pass.setProperty("i4old.sql.pass", "wrong");
		pass.setProperty("i4old.sql.oldpass", "edi");
		try
		{
			// no i4old.driver: the default.driver is empty, the driver is found by its URL
			sql.setProperty("default.driver", "org.mariadb.jdbc.Driver");
			c = MHSSystem.getSQLDBConnection("i4old");
			assertTrue(DBUtil.sqlIsOpen(c));
			c.close();
		}
		finally
		{
			for (String k : new String[] { "i4old.url", "i4old.sqlserver", "i4old.user", "default.driver" }) sql.remove(k);
			pass.remove("i4old.sql.pass");
			pass.remove("i4old.sql.oldpass");
		}
	}

	@Test
	void insertForFTPWritesOneNewRow() throws Exception
	{
		// The seven-byte content gives the file_size of 7 checked below, and 4711 is the config id
		// passed in.
		File f = tmp.resolve("claims.837").toFile();
		Files.writeString(f.toPath(), "ISA*00~");
		assertTrue(MHSSystem.insertForFTP(f, "4711"));
		Connection c = MHSSystem.getSQLDBConnection();
		try
		{
			ResultSet rs = c.createStatement().executeQuery("select ftp_file_config_id, retry_count, status, file_size, create_date from ftp_file_tab where source_file = '" + f.getPath() + "'");
			assertTrue(rs.next());
			// A new row is expected with retry_count 3, status New and the file's size.
			assertEquals("4711|3|New|7", rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getString(3) + "|" + rs.getLong(4));
			// create_date is read back as text, with three digits of milliseconds after a third
			// colon.
			assertTrue(rs.getString(5).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3}"), rs.getString(5));
			assertFalse(rs.next());
		}
		finally
		{
			// The row is deleted by its source path so a later run starts without it.
			c.createStatement().executeUpdate("delete from ftp_file_tab where source_file = '" + f.getPath() + "'");
			c.close();
		}
	}

	@Test
	void clientPropertiesAreLookedUpInOrder() throws Exception
	{
		String t = "i4" + (System.nanoTime() % 100000000L);
		String i6 = t + "I6", i8 = t + "I8", g2 = t + "G2", g3 = t + "G3";
		File cust = new File(MHSSystem.getCustomClientDir(), i6 + "-" + i8 + "-" + g2 + "-" + g3 + ".properties");
		File oldCust = new File(MHSSystem.getCustomClientDir(), i6 + "-" + i8 + "-" + g2 + "-" + g3);
		// The six candidates are listed in the order the lookup is expected to try them: the
		// custom file named by all four ids, first with and then without .properties, then the
		// client-folder files named g2, i6, g3 and i8.
		File[] order = { cust, oldCust, new File(MHSSystem.getClientDir(), g2), new File(MHSSystem.getClientDir(), i6),
				new File(MHSSystem.getClientDir(), g3), new File(MHSSystem.getClientDir(), i8) };
		File byId = new File(MHSSystem.getClientDir(), t), customById = new File(MHSSystem.getCustomClientDir(), t);
		try
		{
			for (File f : order) Files.writeString(f.toPath(), "from=" + f.getPath() + "\n");
			// Each pass expects the first remaining file to win and then deletes it, so the next
			// pass proves the following file in the order. The padded i6 shows that the id is
			// trimmed before the lookup.
			for (File f : order)
			{
				Properties p = MHSSystem.getClientPropertiesInbound(" " + i6 + " ", i8, g2, g3);
				assertEquals(f.getPath(), p.getProperty("from"));
				assertEquals(f.getPath(), p.getProperty("clientpropertyfile"));
				f.delete();
			}
			// With all six files gone, the lookup falls back to the default file in the client
			// folder.
			assertEquals(MHSSystem.getClientDir() + "default", MHSSystem.getClientPropertiesInbound(i6, i8, g2, g3).getProperty("clientpropertyfile"));

			// outbound swaps sender and receiver: ISA-8 is then looked up before ISA-6
			Files.writeString(order[3].toPath(), "from=isa6\n");
			Files.writeString(order[5].toPath(), "from=isa8\n");
			assertEquals("isa6", MHSSystem.getClientPropertiesInbound(i6, i8, g2, g3).getProperty("from"));
			assertEquals("isa8", MHSSystem.getClientPropertiesOutbound(i6, i8, g2, g3).getProperty("from"));

			Files.writeString(byId.toPath(), "from=auto\n");
			// A file in the custom client folder named by the id is expected to win over the one
			// in the client folder.
			assertEquals("auto", MHSSystem.getClientProperties(t).getProperty("from"));
			Files.writeString(customById.toPath(), "from=custom\n");
			assertEquals("custom", MHSSystem.getClientProperties(t).getProperty("from"));
			// A relative path given as the id is expected to yield empty properties.
			assertTrue(MHSSystem.getClientProperties("../properties/sys.properties").isEmpty());
		}
		finally
		{
			for (File f : order) f.delete();
			byId.delete();
			customById.delete();
		}
	}

	@Test
	void filesAreCopiedMovedZippedAndRoutedByRunType() throws Exception
	{
		Path src = Files.createDirectories(tmp.resolve("X12Dev/in")).resolve("out.837");
		Files.writeString(src, "ISA*00~");
		// The run type is taken from the path: an X12Dev folder gives Dev, a MyTest folder gives
		// Stage, and neither gives Prod.
		assertEquals("Dev", MHSSystem.getX12RunType(src.toString()));
		assertEquals("Stage", MHSSystem.getX12RunType("/data/MyTest/in/a.837"));
		assertEquals("Prod", MHSSystem.getX12RunType("/data/in/a.837"));

		Path copy = tmp.resolve("copy.837"), moved = tmp.resolve("moved.837");
		MHSSystem.copyFile(src.toString(), copy.toString());
		MHSSystem.moveFile(copy.toFile(), moved.toFile());
		assertFalse(Files.exists(copy));
		assertEquals("ISA*00~", Files.readString(moved));
		// Copying to a name ending in .zip is expected to write a zip archive whose first entry
		// carries the source file's name.
		MHSSystem.copyFile(moved.toString(), tmp.resolve("a.zip").toString());
		try (ZipFile z = new ZipFile(tmp.resolve("a.zip").toFile()))
		{
			assertEquals("moved.837", z.entries().nextElement().getName());
		}
		// a disk that fills up while the archive is written: the source stays
		Path full = Files.createSymbolicLink(tmp.resolve("full.zip"), Path.of("/dev/full"));
		// Writes to /dev/full fail for lack of space, so moveFile must throw and leave the source
		// in place.
		assertThrows(IOException.class, () -> MHSSystem.moveFile(moved.toFile(), full.toFile()));
		assertEquals("ISA*00~", Files.readString(moved));

		// the share folder without the run type does not exist, so shareDev is used
		String server = "i4srv" + (System.nanoTime() % 100000000L);
		File client = new File(MHSSystem.getClientDir(), server);
		File root = new File("/input_archive/mbh_elig/ftpout/" + server);
		File target = new File(root, "shareDev/outbox/out.837");
		try
		{
			Files.writeString(client.toPath(), "server=" + server + "\nshare=share\noutpath=outbox\n");
			Files.createDirectories(target.getParentFile().toPath());
			// The server id carries a trailing space, which the lookup is expected to trim before
			// reading the client file.
			assertTrue(MHSSystem.RouteClientFile(src.toString(), server + " "));
			assertEquals("ISA*00~", Files.readString(target.toPath()));
		}
		finally
		{
			// Cleanup deletes the file and then each folder from the deepest up, because a folder
			// can only be deleted once it is empty.
			client.delete();
			target.delete();
			target.getParentFile().delete();
			target.getParentFile().getParentFile().delete();
			root.delete();
		}
	}
}
