/*
 * Drives the tracking features against a TrackServer on loopback: the settings tab's Test and
 * Configure buttons, then a tracked template whose mail is opened by fetching its image URL. One
 * server and its base URL are shared by both tests. Each test reads its results back from dialogs,
 * the config table, the main table's open count and the report file.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.sql.Connection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.stubs.TrackServer;
import com.garsazo.robomail.util.DatabaseConnector;

/** The tracking server test and account, the tracking report and the open counts. */
class TrackingTest extends SendFixture {
	static TrackServer track;
	/**
	 * Base URL with no path; the tests append /nowhere or / to it, or use it bare.
	 */
	static String url;

	@BeforeAll
	static void startTrackServer() throws Exception {
		// Port 0 lets the system pick a free port; getPort then reports the one actually bound.
		track = new TrackServer(0);
		url = "http://127.0.0.1:" + track.getPort();
	}

	@AfterAll
	static void stopTrackServer() {
		track.stop();
	}

	/** Presses the tracking tab's Test with this URL and returns the notice it shows. */
	static String test(SettingsDialog s, String trackUrl) throws Exception {
		// The field is set on the event thread before Test is clicked, so the check uses this URL.
		edt(() -> s.trackUrlField.setText(trackUrl));
		click(s, text("emailTrackFrame.test"));
		MessageDialog m = window(MessageDialog.class);
		// The notice is read from the message dialog's second text area.
		String notice = all(m, JTextArea.class).get(1).getText();
		// OK is clicked and the close awaited, so a later window() call cannot find this dialog
		// again.
		click(m, text("button.ok"));
		closed(m);
		return notice;
	}

	/**
	 * Scans the main table for the row whose message, read through column -1, has t's id, and
	 * returns that row's column 4 cell; null when no row matches.
	 */
	static Object opens(OutgoingMessage t) {
		for (int r = 0; r < frame.tableModel.getRowCount(); r++) {
			if (((OutgoingMessage) frame.tableModel.getValueAt(r, -1)).getId() == t.getId()) {
				return frame.tableModel.getValueAt(r, 4);
			}
		}
		return null;
	}

	@Test
	void serverTestAndAccount() throws Exception {
		command("SETTINGS");
		SettingsDialog s = window(SettingsDialog.class);
		// The stub answers 404 for any path but mailtrack.php, so /nowhere gives the failure
		// notice; url + "/" still succeeds because the stub collapses repeated slashes.
		assertEquals(text("emailTrackFrame.failure"), test(s, url + "/nowhere"));
		assertEquals(text("emailTrackFrame.success"), test(s, url + "/"));

		// a cancelled Configure dialog leaves the URL typed into the tab, a saved one puts its URL there
		click(s, text("emailTrackFrame.config"));
		EmailTrackDialog cancelled = window(EmailTrackDialog.class);
		click(cancelled, text("button.cancel"));
		closed(cancelled);
		// One-element array so the event-thread lambda can hand the field text back.
		String[] field = new String[1];
		edt(() -> field[0] = s.trackUrlField.getText());
		assertEquals(url + "/", field[0]);
		click(s, text("emailTrackFrame.config"));
		EmailTrackDialog d = window(EmailTrackDialog.class);
		edt(() -> d.urlField.setText(url));
		click(d, text("button.save"));
		closed(d);
		edt(() -> field[0] = s.trackUrlField.getText());
		assertEquals(url, field[0]);
		assertEquals(List.of(url), sql("SELECT cfg_value FROM config WHERE cfg_name = 'CFG_TRACK_URL'"));
		click(s, text("button.cancel"));
		closed(s);
	}

	@Test
	void openedMailShowsInReportAndCount() throws Exception {
		// The same URL goes both into the CFG_TRACK_URL setting and into MainFrame.signature.
		setting("CFG_TRACK_URL", MainFrame.signature = url);
		OutgoingMessage t = template("Tracked", "<p>Dear <xsl:value-of select=\"firstname\"/></p>", false);
		Connection c = DatabaseConnector.openDefaultConnection();
		// The template is marked confirmed and saved on its own connection, committed and closed
		// before recipients are queued.
		t.setConfirmed("true");
		t.update(c);
		c.commit();
		c.close();
		queue(t, "Ann", "ann@localhost", "Bob", "bob@localhost");
		tick("", "");
		tick("", "");
		waitFor(() -> mail.getReceivedMessages().length == 2);
		select(t);
		assertEquals("0", opens(t));

		// Ann's mail program loads the tracking image
		MimeMessage ann = mail.getReceivedMessagesForDomain("ann@localhost")[0];
		// Takes the first img src containing mailtrack.php from Ann's HTML body.
		Matcher img = Pattern.compile("src=\"([^\"]*mailtrack.php[^\"]*)\"").matcher((String) ann.getContent());
		assertTrue(img.find());
		// The &amp; entities are turned back into & so the stub sees cmd=OPEN with its separate
		// parameters and logs one open for Ann.
		new URL(img.group(1).replace("&amp;", "&")).openStream().readAllBytes();

		// After startSending the count is polled until it reads 1, then checked again after the
		// row is reselected.
		frame.startSending(t.getId(), 0, 0, 0);
		waitFor(() -> "1".equals(opens(t)));
		assertEquals("1", opens(t));
		select(t);
		assertEquals("1", opens(t));

		command("REPORT");
		LogViewerDialog log = window(LogViewerDialog.class);
		String report = file("temp", "TrackingLog" + t.getId() + ".txt");
		// One line only, since Ann's mail alone loaded the image.
		assertEquals(1, report.split("\\R").length);
		assertTrue(report.contains("ann@localhost"));
		edt(log::dispose);
	}
}
