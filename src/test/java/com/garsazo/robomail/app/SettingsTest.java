/*
 * Exercises the settings, note and zoom dialogs against a GreenMail server with SMTP and POP3 on
 * dynamic ports and one user. The settings test fills both SMTP profiles and the unsubscribe POP3
 * account, and runs each connection test first with a wrong and then with the right password. It
 * saves, checks the stored values and that the login data is not kept as plain text, then restarts
 * and checks the dialog shows everything again. The note test adds, edits and removes notes and
 * finds the one left in the editor's quick-text list; the zoom test stores language, theme and
 * sizes and checks them after a restart.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.formdev.flatlaf.FlatDarkLaf;
import com.garsazo.robomail.util.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/** SETTINGS, NOTE and ZOOM on a fresh data folder; the mail accounts are a GreenMail server on loopback. */
class SettingsTest extends DialogDriver {
	/**
	 * Shared by every test in the class: started once before the first and stopped after the last.
	 */
	static GreenMail mail;

	@BeforeAll
	static void startProgram() throws Exception {
		// Dynamic ports avoid clashing with anything already listening; the tests read the actual
		// ports back from the server.
		mail = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort() });
		mail.start();
		// The one account that both the SMTP login and the POP3 check use; any other password
		// makes the connection tests fail.
		mail.setUser("ann@localhost", "ann", "secret1");
		start();
	}

	@AfterAll
	static void stopServer() {
		mail.stop();
	}

	@Test
	void accountsAreTestedStoredEncryptedAndShownAgainAtNextStart() throws Exception {
		command("SETTINGS");
		SettingsDialog d = window(SettingsDialog.class);
		String test = text("button.testConnection");
		int smtp = mail.getSmtp().getPort();
		edt(() -> {
			d.senderNameField.setText("Ann Sender");
			((JTextField) field(d, "senderEmailField")).setText("ann@example.com");
			((JTextField) field(d, "replyToEmailField")).setText("reply@example.com");
			radio(d, "settingsFrame.sendingRandom").doClick();
			d.randomMaxSpinner.setValue(9);
			// The SMTP fields are on tab 1, which is selected before they are filled.
			d.tabs.setSelectedIndex(1);
			d.smtpHostField.setText("127.0.0.1");
			d.smtpPortSpinner.setValue(smtp);
			((JCheckBox) field(d, "smtpAuthCheck")).doClick();
		});
		// the first profile's box unlocks the first profile's fields only
		assertTrue(d.smtpUsernameField.isEnabled());
		assertFalse(d.smtp2UsernameField.isEnabled());
		edt(() -> {
			d.smtpUsernameField.setText("ann");
			d.smtpPasswordField.setText("wrong");
		});
		// A wrong password first, whose server reply must appear in the message, then the right
		// one, which must report success.
		click(d, test);
		assertTrue(message().contains("Authentication Failed"));
		edt(() -> d.smtpPasswordField.setText("secret1"));
		click(d, test);
		assertTrue(message().contains(text("emailTrackFrame.success")));
		edt(() -> {
			d.smtp2HostField.setText("localhost");
			d.smtp2PortSpinner.setValue(smtp);
			((JCheckBox) field(d, "smtp2AuthCheck")).doClick();
			d.smtp2UsernameField.setText("ann");
			d.smtp2PasswordField.setText("secret1");
		});
		// The index picks another test button with the same label, here the one for the second
		// SMTP profile.
		click(d, test, 1);
		assertTrue(message().contains(text("emailTrackFrame.success")));
		edt(() -> {
			// Connection type index 1 is expected to be stored as SSL, and profile choice 3 as
			// SMTP_TURNS, as the stored values below check.
			d.smtp2ConnectionType.setSelectedIndex(1);
			profiles(d).setSelectedIndex(3);
			d.trackUrlField.setText("http://127.0.0.1:8080/track");
			d.tabs.setSelectedIndex(3);
			d.matchAllRadio.doClick();
			d.unsubscribeEnableCheck.doClick();
			d.unsubscribePop3HostField.setText("127.0.0.1");
			d.unsubscribePortSpinner.setValue(mail.getPop3().getPort());
			d.unsubscribeUsernameField.setText("ann");
			d.unsubscribePasswordField.setText("wrong");
		});
		click(d, test);
		assertTrue(message().contains(text("unsubFrame.failure")));
		edt(() -> d.unsubscribePasswordField.setText("secret1"));
		click(d, test);
		assertTrue(message().contains(text("unsubFrame.success")));
		click(d, text("button.save"));
		assertTrue(message().contains(text("ccFrame.settingsUpdated")));

		// Pairs of config key and expected value as setting() reads them back, which gives the
		// plain value for the encoded keys too.
		String[][] stored = { { "CFG_SENDER_NAME", "Ann Sender" }, { "CFG_SENDER_EMAIL", "ann@example.com" },
				{ "CFG_REPLYTO_EMAIL", "reply@example.com" }, { "RANDOM_SENDING", "true" }, { "RANDOM_SEND_MAX", "9" },
				{ "SMTP_SERVER", "SMTP_TURNS" }, { "CFG_HOST", "127.0.0.1" }, { "SMTP_PORT", "" + smtp },
				{ "CFG_USERNAME", "ann" }, { "CFG_PASSWORD", "secret1" }, { "CFG_HOST2", "localhost" },
				{ "CFG_SMTP_CONNECTION_TYPE2", "SSL" }, { "CFG_PASSWORD2", "secret1" }, { "UNSUBSCRIBE_MATCH_TITLE", "false" },
				{ "CFG_UNSUBSCRIBE_START", "true" }, { "CFG_UNSUBSCRIBE_USERNAME", "ann" },
				{ "CFG_UNSUBSCRIBE_PASSWORD", "secret1" }, { "CFG_TRACK_URL", "http://127.0.0.1:8080/track" } };
		for (String[] kv : stored) {
			assertEquals(kv[1], setting(kv[0]), kv[0]);
		}
		// Read straight from the config table, these keys must be neither empty nor "null", nor
		// hold the plain username or password.
		for (String key : new String[] { "CFG_USERNAME", "CFG_PASSWORD", "CFG_PASSWORD2", "CFG_UNSUBSCRIBE_PASSWORD" }) {
			String raw = sql("SELECT cfg_value FROM config WHERE cfg_name = ?", key).get(0);
			assertFalse(raw.isEmpty() || raw.equals("null") || raw.contains("secret1") || raw.equals("ann"), key + " " + raw);
		}

		// After a restart the dialog must show the stored values again, passwords included.
		restart();
		started();
		command("SETTINGS");
		SettingsDialog e = window(SettingsDialog.class);
		assertEquals("ann@example.com", ((JTextField) field(e, "senderEmailField")).getText());
		// The maximum spinner is enabled because random sending was saved as on.
		assertTrue(e.randomMaxSpinner.isEnabled());
		assertEquals("secret1", new String(e.smtpPasswordField.getPassword()));
		assertEquals("secret1", new String(e.smtp2PasswordField.getPassword()));
		assertEquals(1, e.smtp2ConnectionType.getSelectedIndex());
		assertEquals(3, profiles(e).getSelectedIndex());
		assertEquals("secret1", new String(e.unsubscribePasswordField.getPassword()));
		assertTrue(e.matchAllRadio.isSelected() && e.unsubscribeEnableCheck.isSelected());
		assertEquals("http://127.0.0.1:8080/track", e.trackUrlField.getText());
		// Escape closes without saving
		edt(() -> {
			e.senderNameField.setText("Changed");
			// Runs the action bound to Escape on the root pane directly, instead of sending a key
			// event, so no focus is needed.
			Object key = e.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			e.getRootPane().getActionMap().get(key).actionPerformed(null);
		});
		closed(e);
		assertFalse(e.isShowing());
		// The changed sender name was not saved.
		assertEquals("Ann Sender", setting("CFG_SENDER_NAME"));
	}

	@Test
	void notesAreKeptAndOfferedAsQuickTextsInTheEditor() throws Exception {
		command("NOTE");
		NoteStorageDialog n = window(NoteStorageDialog.class);
		// The list shows notes as "[name] text"; the final check expects the note edited at index
		// 1 to be Greeting and the one removed at index 0 to be Bye, so Bye comes before Greeting
		// in the list.
		for (String[] note : new String[][] { { "Greeting", "Hello there" }, { "Bye", "See you" } }) {
			click(n, text("tip.addNote"));
			NoteEditDialog e = window(NoteEditDialog.class);
			edt(() -> {
				all(e, JTextField.class).get(0).setText(note[0]);
				all(e, JTextArea.class).get(0).setText(note[1]);
			});
			click(e, text("button.save"));
			closed(e);
		}
		JList<?> list = all(n, JList.class).get(0);
		edt(() -> list.setSelectedIndex(1));
		click(n, text("tip.editNote"));
		NoteEditDialog e = window(NoteEditDialog.class);
		edt(() -> all(e, JTextArea.class).get(0).setText("Hello again"));
		click(e, text("button.save"));
		closed(e);
		edt(() -> list.setSelectedIndex(0));
		click(n, text("tip.removeNote"));
		answer(text("button.yes"));
		// The removal may take effect after the confirmation is answered, so the list size is
		// polled.
		waitFor(() -> list.getModel().getSize() == 1);
		assertEquals("[Greeting] Hello again", list.getModel().getElementAt(0).toString());
		click(n, text("button.close"));

		command("NEW");
		DetailsDialog t = window(DetailsDialog.class);
		// The quick-text combo is recognized by its first item; it holds that header and one entry
		// per note, here the one left.
		JComboBox<?> quick = null;
		for (JComboBox<?> b : all(t, JComboBox.class)) {
			if (b.getItemCount() > 0 && "-- Quick Text --".equals(b.getItemAt(0))) {
				quick = b;
			}
		}
		assertEquals(2, quick.getItemCount());
		assertEquals("Greeting", quick.getItemAt(1));
		click(t, text("button.cancel"));
	}

	@Test
	void zoomThemeAndLanguageAreStoredAndApplyAtNextStart() throws Exception {
		command("ZOOM");
		ZoomDialog z = window(ZoomDialog.class);
		// The first box picks the language (index 2 is stored as GB), the second the percentage
		// that fonts are scaled by, and the third comes back as MainFrame.failedCount after the
		// restart.
		List<JComboBox> boxes = all(z, JComboBox.class);
		edt(() -> {
			boxes.get(0).setSelectedIndex(2);
			boxes.get(1).setSelectedItem("125");
			boxes.get(2).setSelectedItem("150");
		});
		click(z, text("zoomFrame.themeDark"));
		click(z, text("button.save"));
		assertTrue(message().contains(text("zoomFrame.restart")));
		assertEquals("GB", setting("LANG"));
		assertEquals("DARK", setting("THEME"));

		restart();
		started();
		assertEquals("GB", frame.messages.getLanguage());
		assertTrue(UIManager.getLookAndFeel() instanceof FlatDarkLaf);
		// The label font is expected at 12 scaled by the 125 percent chosen above.
		assertEquals(AppUtils.scaleByPercent(12, 125), UIManager.getFont("Label.font").getSize());
		assertEquals(150, MainFrame.failedCount);
	}

	/**
	 * Finds the radio button whose label is the localized text for the key, and fails the test if
	 * there is none.
	 */
	private static JRadioButton radio(SettingsDialog d, String key) {
		for (JRadioButton r : all(d, JRadioButton.class)) {
			if (r.getText().equals(text(key))) {
				return r;
			}
		}
		throw new AssertionError(key);
	}

	/** The SMTP profile choice: SMTP 1, SMTP 2, random, in turns, built-in. */
	private static JComboBox<?> profiles(SettingsDialog d) {
		// Recognized by having exactly five items, so no other combo in the dialog may have five.
		for (JComboBox<?> b : all(d, JComboBox.class)) {
			if (b.getItemCount() == 5) {
				return b;
			}
		}
		throw new AssertionError("profile choice");
	}
}
