package com.garsazo.robomail.app;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FileUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The program on a fresh data folder (unlicensed), its SMTP account 1 set to a GreenMail server on loopback. */
abstract class SendFixture extends DialogDriver {
	static GreenMail mail;

	@BeforeAll
	static void startProgram() throws Exception {
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		start();
		frame.scheduler = new Timer();
		// the keys and statics that SettingsDialog.saveSettings writes
		setting("SMTP_SERVER", "SMTP_1");
		setting("CFG_HOST", MainFrame.smtpHost = "localhost");
		setting("SMTP_PORT", MainFrame.smtpPort = "" + mail.getSmtp().getPort());
		setting("CFG_SMTP_CONNECTION_TYPE", MainFrame.smtpEncryption = "NONE");
		setting("CFG_SENDER_NAME", MainFrame.fromName = "Test Sender");
		setting("CFG_SENDER_EMAIL", MainFrame.fromAddress = "sender@localhost");
		setting("CFG_REPLYTO_EMAIL", MainFrame.replyTo = "reply@localhost");
		setting("CFG_SEND_RATE", "1");
		MainFrame.smtpProfile = "SMTP_1";
	}

	@AfterAll
	static void stopServer() {
		mail.stop();
	}

	/** A template saved as DetailsDialog saves it, with the body as its stylesheet part. */
	static OutgoingMessage template(String subject, String body, boolean allowRepeat) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		OutgoingMessage t = new OutgoingMessage();
		t.setRecipient(subject);
		t.setFlagged("" + allowRepeat);
		t.save(c);
		c.commit();
		c.close();
		new File(AppConfig.getPath("cxsl")).mkdirs();
		FileUtil.writeText(new File(AppConfig.getPath("cxsl"), t.getId() + ".xsl"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><xsl:apply-templates select=\"message\"/></xsl:template>"
				+ "<xsl:template match=\"message\"><html><head><title><xsl:value-of select=\"title\"/></title></head><body><xsl:apply-templates select=\"body\"/></body></html></xsl:template>"
				+ "<xsl:template match=\"body\"><!--_START_-->" + body + "<!--_END_--></xsl:template></xsl:stylesheet>");
		return t;
	}

	/** Saves contacts (first name, address, ...) and queues them through MailSender as the address-book dialog does. */
	static void queue(OutgoingMessage t, String... nameAndEmail) throws Exception {
		ArrayList list = new ArrayList();
		for (int i = 0; i < nameAndEmail.length; i += 2) {
			list.add(contact(0, nameAndEmail[i], nameAndEmail[i + 1]));
		}
		MailSender sender = new MailSender(list, t);
		sender.start();
		waitFor(sender::isFinished);
		// the rows are due from the time they were queued
		Thread.sleep(10);
	}

	/** One run of the fixed-rate task, as the START timer makes it. */
	static void tick(String start, String stop) {
		new SendTimerTask(frame, start, stop).run();
	}

	static List<SendRecord> rows(OutgoingMessage t) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		List<SendRecord> rows = SendRecord.findByTemplateId(c, t.getId());
		c.close();
		return rows;
	}

	static OutgoingMessage reload(OutgoingMessage t) throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		OutgoingMessage u = new OutgoingMessage();
		u.setId(t.getId());
		u.load(c);
		c.close();
		return u;
	}

	static int remainingTrials() throws Exception {
		Connection c = DatabaseConnector.openDefaultConnection();
		int n = TrialTracker.remainingTrials(c);
		c.close();
		return n;
	}

	static List<String> log(OutgoingMessage t) {
		File f = new File(AppConfig.getPath("log"), "log" + t.getId() + ".txt");
		try {
			return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Presses the button with this text on every dialog that shows up, as a user would. */
	static void confirmDialogs(String text) {
		java.util.Set<Window> done = new java.util.HashSet<>();
		Thread clicker = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && !done.contains(w)) {
						for (JButton b : all(w, JButton.class)) {
							if (b.getText().equals(text) && done.add(w)) {
								SwingUtilities.invokeLater(b::doClick);
							}
						}
					}
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		clicker.setDaemon(true);
		clicker.start();
	}

	/** Selects the template's row in the main table, as a click on it does. */
	static void select(OutgoingMessage t) throws Exception {
		edt(() -> {
			frame.reloadTable();
			frame.table.clearSelection();
			for (int r = 0; r < frame.table.getRowCount(); r++) {
				if (((OutgoingMessage) frame.table.getValueAt(r, -1)).getId() == t.getId()) {
					frame.table.setRowSelectionInterval(r, r);
				}
			}
		});
	}
}
