/*
 * Tests the main window's template table through its commands: creating, editing and opening by
 * double click, copy and paste, delete, refresh and the column chooser, the success and failure
 * lists, and the log viewer. Results are checked in the database, in the table itself, and in the
 * files kept per template id under the cxsl, log, sent and temp folders.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.Test;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.XmlTransformer;

/** Jobs of the main template table (CommandListener commands). */
class TemplateTableTest extends SendFixture {

	@Test
	void newTemplateSavesRowAndBody() throws Exception {
		command("NEW");
		DetailsDialog d = window(DetailsDialog.class);
		edt(() -> {
			d.subjectField.setText("Spring news");
			d.senderEmailField.setText("me@example.com");
			d.replyToField.setText("back@example.com");
			// Semicolon-separated CC addresses are expected back comma-separated.
			d.ccField.setText("c1@example.com;c2@example.com");
			d.bccField.setText("b@example.com");
			d.trackBox.setSelected(true);
			d.templateEditor.setHtml("<html><body><p>Hi ${firstname}<br>bye</p></body></html>");
		});
		choose(d, text("detailsFrame.msgPriorityHigh"));
		click(d, text("detailsFrame.msgReadingConfirmation"));
		click(d, text("button.save"));
		closed(d);
		// sql() returns each row as its columns joined by "|", so the id is the first field.
		List<String> row = sql("SELECT mst_id, mst_sender_email, mst_replyto_email, mst_cc_email, mst_bcc_email, mst_msgpriority,"
				+ " mst_reading_confirmation, mst_email_track FROM messagetemplate WHERE mst_title = 'Spring news'");
		assertEquals(1, row.size());
		String id = row.get(0).split("\\|")[0];
		assertEquals(id + "|me@example.com|back@example.com|c1@example.com,c2@example.com|b@example.com|HIGH|true|true", row.get(0));
		// the body is the stylesheet the sender merges each contact into
		String mail = XmlTransformer.transformXml("<message><title>t</title><body><firstname>Ann</firstname></body></message>",
				new File(AppConfig.getPath("cxsl"), id + ".xsl"), new StringWriter());
		assertTrue(mail.replaceAll("\\s", "").contains("<p>HiAnn<br>bye</p>"), mail);
	}

	@Test
	void editAndDoubleClickOpenTheTemplate() throws Exception {
		// The body is written in XSL; the editor is expected to show the value-of as ${firstname}
		// and <br /> as <br>.
		OutgoingMessage t = template("Old title", "<p>Dear <xsl:value-of select=\"firstname\"/><br /></p>", false);
		select(t);
		command("EDIT");
		DetailsDialog d = window(DetailsDialog.class);
		assertEquals("Old title", d.subjectField.getText());
		assertTrue(d.templateEditor.getHtml().contains("Dear ${firstname}<br>"), d.templateEditor.getHtml());
		edt(() -> {
			d.subjectField.setText("New title");
			d.senderEmailField.setText("me@example.com");
			d.replyToField.setText("");
		});
		click(d, text("button.save"));
		closed(d);
		assertEquals(List.of("New title"), sql("SELECT mst_title FROM messagetemplate WHERE mst_id = ?", t.getId()));

		select(t);
		// A two-click event at (5,5), posted through invokeLater so the test can go on to wait for
		// the dialog while the event is handled.
		SwingUtilities.invokeLater(() -> frame.table.dispatchEvent(new MouseEvent(frame.table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		DetailsDialog d2 = window(DetailsDialog.class);
		assertEquals("New title", d2.subjectField.getText());
		click(d2, text("button.cancel"));
		closed(d2);
	}

	@Test
	void copyPasteDuplicatesRowAndBody() throws Exception {
		OutgoingMessage t = template("Original", "<p>Copied body</p>", false);
		select(t);
		command("COPY");
		command("PASTE");
		String query = "SELECT mst_id FROM messagetemplate WHERE mst_title = '(Duplicate) Original'";
		// The pasted copy is titled "(Duplicate) " plus the original title; it is polled, and its
		// body file must equal the original's.
		expect(() -> sql(query).size() == 1);
		List<String> copy = sql(query);
		assertEquals(file("cxsl", t.getId() + ".xsl"), file("cxsl", copy.get(0) + ".xsl"));
	}

	@Test
	void deleteRemovesRowQueueAndFiles() throws Exception {
		OutgoingMessage t = template("To delete", "<p>x</p>", false);
		queue(t, "Ann", "ann@localhost");
		// A log line is written and a SentRecord for the address is deleted before the template is
		// deleted; afterwards its cxsl, log and sent files must all be gone.
		new LogWriteTask(null, t.getId(), null, "ann@localhost", "SUCCESS").run();
		new SentRecord(t.getId(), "ann@localhost").delete();
		select(t);
		command("DELETE");
		answer(text("button.yes"));
		// The wait ends when frame.templateStore is null.
		expect(() -> frame.templateStore == null);
		assertEquals(List.of(), sql("SELECT mst_id FROM messagetemplate WHERE mst_id = ?", t.getId()));
		assertEquals(List.of(), sql("SELECT msg_id FROM message WHERE msg_mst_id = ?", t.getId()));
		assertNull(file("cxsl", t.getId() + ".xsl"));
		assertNull(file("log", "log" + t.getId() + ".txt"));
		assertNull(file("sent", t.getId() + ".txt"));
	}

	@Test
	void refreshAndVisibleColumns() throws Exception {
		// Inserted without the UI, so the table shows it only after REFRESH, as its last row.
		template("Added elsewhere", "<p>x</p>", false);
		command("REFRESH");
		expect(() -> frame.table.getValueAt(frame.table.getRowCount() - 1, 0).equals("Added elsewhere"));
		assertEquals(sql("SELECT count(*) FROM messagetemplate"), List.of("" + frame.table.getRowCount()));

		command("TEMPLATE_COLUMN");
		ViewColumnsDialog d = window(ViewColumnsDialog.class);
		List<JCheckBox> boxes = all(d, JCheckBox.class);
		// subList(2, 8) unticks boxes 2 to 7, leaving columns 0 and 1, stored as ",0,1,".
		edt(() -> boxes.subList(2, 8).forEach(b -> b.setSelected(false)));
		click(d, text("button.ok"));
		closed(d);
		assertEquals(List.of(",0,1,"), sql("SELECT cfg_value FROM config WHERE cfg_name = 'TEMPLATE_COLUMN'"));
		assertEquals(2, frame.table.getColumnCount());
		// After a layout with a new preferred width, MainFrame.columnWidths must hold the actual
		// widths as ",w0,w1,".
		edt(() -> frame.table.getColumnModel().getColumn(0).setPreferredWidth(100));
		edt(() -> frame.table.doLayout());
		TableColumnModel m = frame.table.getColumnModel();
		assertEquals("," + m.getColumn(0).getWidth() + "," + m.getColumn(1).getWidth() + ",", MainFrame.columnWidths);
	}

	@Test
	void reportsListSuccessAndFailureOfASend() throws Exception {
		OutgoingMessage t = template("Reported", "<p>Hello</p>", false);
		queue(t, "Ann", "ann@localhost", "Bad", "no-at-sign");
		// Four ticks give one success for Ann and three failed trials for the bad address, four
		// log lines in all.
		for (int i = 0; i < 4; i++) {
			tick("", "");
		}
		expect(() -> log(t).size() == 4);
		select(t);
		command("LIST_SUCCESS");
		LogViewerDialog success = window(LogViewerDialog.class);
		// Each list shows one address per line ending in \r\n and is also written as
		// temp/SUCCESS<id>.txt or temp/FAIL<id>.txt.
		assertEquals("ann@localhost\r\n", success.logArea.getText());
		assertEquals("ann@localhost\r\n", file("temp", "SUCCESS" + t.getId() + ".txt"));
		edt(success::dispose);
		command("LIST_FAIL");
		LogViewerDialog fail = window(LogViewerDialog.class);
		assertEquals("no-at-sign\r\n", fail.logArea.getText());
		assertEquals("no-at-sign\r\n", file("temp", "FAIL" + t.getId() + ".txt"));
		edt(fail::dispose);
	}

	@Test
	void logViewerSelectsCopiesAndClears() throws Exception {
		OutgoingMessage t = template("Logged", "<p>Hello</p>", false);
		queue(t, "Ann", "ann@localhost");
		tick("", "");
		expect(() -> log(t).size() == 1);
		select(t);
		command("LOG");
		LogViewerDialog d = window(LogViewerDialog.class);
		String log = file("log", "log" + t.getId() + ".txt");
		click(d, text("button.selectAll"));
		click(d, text("button.copyClipboard"));
		// The clipboard is polled until it holds the whole text of the log file.
		expect(() -> log.equals(clipboard()));
		// Clearing the log sets the sent and failed counters to 0, empties the sent file and
		// deletes the log file.
		click(d, text("button.clearLog"));
		answer(text("button.yes"));
		expect(() -> d.logArea.getText().isEmpty());
		assertEquals(List.of("0|0"), sql("SELECT mst_sent, mst_send_fail FROM messagetemplate WHERE mst_id = ?", t.getId()));
		assertEquals("", file("sent", t.getId() + ".txt"));
		assertFalse(d.logFile.exists());
		edt(d::dispose);
	}

	/**
	 * Returns the clipboard text, or null when it cannot be read or holds no text, so the polling
	 * above simply tries again.
	 */
	private static String clipboard() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}
}
