/*
 * Drives the real FTP verify screen on the Swing event thread against ftp_file_tab in a local
 * MariaDB database. Each test inserts four rows whose source files share a per-run prefix, one
 * each with status New, Retry, Hold and Success. It then clicks through connect, display and mark,
 * reading the screen's status labels and the rows' statuses. Rows are told apart from other data
 * by the prefix, which is also how they are deleted after each test.
 */
package obmeLor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JRadioButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import elvivia.MHSSystem;

/** The FTP verify screen built for real (run under xvfb-run) against ftp_file_tab of the MariaDB stand-in. */
class EdifecsFtpVerifyGuiTest {

	/**
	 * The nano-time part makes the prefix unique per run, so LIKE on it matches only this class's
	 * rows.
	 */
	static final String PREFIX = "/tmp/ftpverify7-" + System.nanoTime() + "/";
	// the screen's log file: a Windows path, which on Linux is a file of that name in the working folder
	static final File LOG = new File("C:\\logs\\FtpVerify.log");
	static boolean logExisted;
	static Connection db;
	EdifecsFtpVerifyGui gui;

	@BeforeAll
	static void connect() throws Exception {
		// Recorded so the log file is deleted at the end only if this class created it.
		logExisted = LOG.exists();
		db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/edifecs", "edi", "edi");
	}

	@AfterAll
	static void cleanUp() throws Exception {
		db.close();
		// Detaches the screen's log appenders before its log file is deleted.
		Logger.getLogger(EdifecsFtpVerifyGui.class).removeAllAppenders();
		if (!logExisted) {
			LOG.delete();
		}
	}

	@BeforeEach
	void open() throws Exception {
		String[][] rows = { { "new.837", "New" }, { "retry.837", "Retry" }, { "hold.837", "Hold" }, { "sent.837", "Success" } };
		PreparedStatement ps = db.prepareStatement("INSERT INTO ftp_file_tab (ftp_file_config_id, source_file, status) VALUES (7, ?, ?)");
		for (String[] r : rows) {
			ps.setString(1, PREFIX + r[0]);
			ps.setString(2, r[1]);
			ps.executeUpdate();
		}
		// The screen is built and shown on the event thread. invokeAndWait makes the test wait
		// until it is ready.
		SwingUtilities.invokeAndWait(() -> {
			gui = new EdifecsFtpVerifyGui();
			gui.setVisible(true);
			// Connect uses the environment chosen by these buttons, here dev.
			gui.devRB.setSelected(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
		PreparedStatement ps = db.prepareStatement("DELETE FROM ftp_file_tab WHERE source_file LIKE ?");
		ps.setString(1, PREFIX + "%");
		ps.executeUpdate();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The listed files of this test's rows, without the prefix. */
	List<String> listed() {
		List<String> l = new ArrayList<>();
		// The list may also hold rows that are not this test's, so only prefixed entries are kept.
		ListModel m = gui.allFileList.getModel();
		for (int i = 0; i < m.getSize(); i++) {
			String s = m.getElementAt(i).toString();
			if (s.startsWith(PREFIX)) {
				l.add(s.substring(PREFIX.length()));
			}
		}
		return l;
	}

	static String status(String file) throws Exception {
		PreparedStatement ps = db.prepareStatement("SELECT status FROM ftp_file_tab WHERE source_file = ?");
		ps.setString(1, PREFIX + file);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getString(1);
	}

	@Test
	void connectsToDevAndFailsOnAWrongPassword() throws Exception {
		edt(() -> gui.connectCB_actionPerformed(null));
		assertEquals("CONNECTED TO DEV", gui.connectStatusLabel.getText());

		// the dev password as MHSSystem loaded it from dbpass.properties
		Properties pass = MHSSystem.getDBPassProperties();
		String good = pass.getProperty("dev.sql.pass");
		pass.setProperty("dev.sql.pass", "wrong" + good);
		try {
			edt(() -> gui.connectCB_actionPerformed(null));
		} finally {
			pass.setProperty("dev.sql.pass", good);
		}
		assertEquals("CONNECTION FAILED CHECK PASSWORD", gui.connectStatusLabel.getText());
		// A failed connect must leave the screen without an app object.
		assertEquals(null, gui.ftpVerifyApp);
	}

	@Test
	void displaysTheFilesOfTheTickedStatuses() throws Exception {
		edt(() -> {
			gui.connectCB_actionPerformed(null);
			gui.newFilesChkBox.setSelected(true);
			gui.retryFileChkBox.setSelected(true);
			gui.displayFilesCB_actionPerformed(null);
		});
		// With New and Retry ticked only those two rows show; Hold and Success rows are left out.
		assertEquals(List.of("new.837", "retry.837"), listed());
		assertEquals("SEARCH COMPLETED", gui.searchStatusLabel.getText());

		edt(() -> {
			gui.newFilesChkBox.setSelected(false);
			gui.retryFileChkBox.setSelected(false);
			gui.displayFilesCB_actionPerformed(null);
		});
		// Displaying with no status ticked yields a message instead of a search.
		assertEquals("NO SEARCH CRITERIA SUPPLIED", gui.searchStatusLabel.getText());
	}

	@Test
	void marksTheSelectedFilesHoldRetryAndSkipped() throws Exception {
		edt(() -> {
			gui.connectCB_actionPerformed(null);
			gui.newFilesChkBox.setSelected(true);
			gui.retryFileChkBox.setSelected(true);
			gui.displayFilesCB_actionPerformed(null);
			List<Integer> mine = new ArrayList<>();
			for (int i = 0; i < gui.allFileList.getModel().getSize(); i++) {
				if (gui.allFileList.getModel().getElementAt(i).toString().startsWith(PREFIX)) {
					mine.add(i);
				}
			}
			// Only the New and Retry rows are listed, so these are the two selected.
			gui.allFileList.setSelectedIndices(mine.stream().mapToInt(Integer::intValue).toArray());
		});
		Object[][] marks = { { gui.markFileHoldRB, "Hold", "HOLD" }, { gui.markFileRetryRB, "Retry", "Retry" },
				{ gui.markFileSkippedRB, "Skipped", "Skipped" } };
		for (Object[] m : marks) {
			edt(() -> {
				((JRadioButton) m[0]).setSelected(true);
				gui.markFileCB_actionPerformed(null);
			});
			// The label shows HOLD in capitals for the Hold mark, while the row stores "Hold".
			assertEquals("FILE STATUS HAS BEEN CHANGED TO " + m[2], gui.markStatusLabel.getText());
			assertEquals(m[1], status("new.837"));
			assertEquals(m[1], status("retry.837"));
			// The Hold row was never listed or selected, so each mark leaves it as it was.
			assertEquals("Hold", status("hold.837"));
		}

		edt(() -> {
			gui.allFileList.clearSelection();
			gui.markFileCB_actionPerformed(null);
		});
		assertEquals("PLEASE SELECT FILE TO UPDATE STATUS", gui.markStatusLabel.getText());
	}
}
