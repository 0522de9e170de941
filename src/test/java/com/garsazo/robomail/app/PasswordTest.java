/*
 * Walks one password through its life on a started program: set it, add a recovery question,
 * restart into the password prompt, recover it, then clear it. The method order is enforced
 * because the second test clears the password that the first one set, and restart replaces the
 * static frame each time. Messages are read and dismissed through message(), and the stored
 * password is checked through the SID1 setting.
 */
package com.garsazo.robomail.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** PASSWORD, RECOVERY, the prompt at the next start and "forgot password", on a fresh data folder. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PasswordTest extends DialogDriver {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	@Test
	@Order(1)
	void setPasswordIsAskedAtNextStartWrongOneRefusedAndRecoveryShowsIt() throws Exception {
		command("PASSWORD");
		PasswordChangeDialog p = window(PasswordChangeDialog.class);
		// Fields 1 and 2 take the new password and its repeat; field 0, used in the second test,
		// takes the current password.
		List<JPasswordField> fields = all(p, JPasswordField.class);
		edt(() -> {
			fields.get(1).setText("abc");
			fields.get(2).setText("abc");
		});
		click(p, text("button.save"));
		// A three-character password is refused with the length notice.
		assertTrue(message().contains(text("documentFrame.pwdLength")));
		edt(() -> {
			fields.get(1).setText("secret9");
			fields.get(2).setText("secret9");
		});
		click(p, text("button.save"));
		assertTrue(message().contains(text("documentFrame.pwdUpdated")));
		// SID1 must hold something after saving, but never the password in plain text.
		assertFalse(setting("SID1").isEmpty() || setting("SID1").contains("secret9"));

		command("RECOVERY");
		MainPasswordDialog confirm = window(MainPasswordDialog.class);
		// RECOVERY first asks for the current password before the question dialog opens.
		edt(() -> all(confirm, JPasswordField.class).get(0).setText("secret9"));
		click(confirm, text("button.ok"));
		RecoveryQuestionDialog q = window(RecoveryQuestionDialog.class);
		edt(() -> {
			all(q, JTextField.class).get(0).setText("First pet?");
			q.answerField.setText("Rex");
		});
		click(q, text("button.save"));
		assertTrue(message().contains(text("recoveryFrame.recoverUpdate")));

		// restart returns as soon as the new main window exists, while that window is still
		// waiting behind the password prompt.
		restart();
		MainPasswordDialog prompt = window(MainPasswordDialog.class);
		JPasswordField password = all(prompt, JPasswordField.class).get(0);
		edt(() -> password.setText("wrong1"));
		click(prompt, text("button.ok"));
		assertTrue(message().contains(text("documentFrame.incorrectPwd")));
		assertTrue(prompt.isShowing());
		// After a wrong password the prompt is neither accepted nor has it let the main window
		// show.
		assertFalse(prompt.isAccepted() || frame.isShowing());

		forgotLink(prompt);
		ForgotPasswordDialog forgot = window(ForgotPasswordDialog.class);
		JTextField answer = all(forgot, JTextField.class).get(0);
		edt(() -> answer.setText("Cat"));
		click(forgot, text("button.ok"));
		assertTrue(message().contains(text("mainPasswordPromptFrame.answerNotCorrect")));
		// The stored answer was "Rex", so accepting "rex" means the answer is compared without
		// regard to case.
		edt(() -> answer.setText("rex"));
		click(forgot, text("button.ok"));
		// A correct answer reveals the password in the message.
		assertTrue(message().contains(text("mainPasswordPromptFrame.passwordIs") + "secret9"));

		edt(() -> password.setText("secret9"));
		click(prompt, text("button.ok"));
		// started waits for the main window and closes the welcome box, which only appear once the
		// prompt is accepted.
		started();
		assertTrue(prompt.isAccepted());
	}

	@Test
	@Order(2)
	void clearedPasswordIsNotAskedAnyMore() throws Exception {
		command("PASSWORD");
		PasswordChangeDialog p = window(PasswordChangeDialog.class);
		// Only the current password is filled and both new fields stay empty, which clears the
		// password.
		edt(() -> all(p, JPasswordField.class).get(0).setText("secret9"));
		click(p, text("button.save"));
		assertTrue(message().contains(text("documentFrame.pwdClear")));
		// A cleared password leaves SID1 as the empty string, so the next start asks for nothing.
		assertEquals("", setting("SID1"));
		restart();
		started();
		assertTrue(frame.isShowing());
	}

	/** Clicks "forgot password?" on the prompt. */
	private static void forgotLink(MainPasswordDialog prompt) {
		// The link is found by its ForgotLinkListener rather than by its text.
		for (JLabel l : all(prompt, JLabel.class)) {
			for (MouseListener m : l.getMouseListeners()) {
				if (m instanceof ForgotLinkListener) {
					// mouseClicked is called with a null event on the event thread, which works
					// only while the listener does not read the event.
					SwingUtilities.invokeLater(() -> m.mouseClicked(null));
					return;
				}
			}
		}
		throw new AssertionError("no forgot-password link");
	}
}
