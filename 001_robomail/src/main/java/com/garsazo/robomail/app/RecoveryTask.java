/*
 * Lets the user change the password-recovery questions after answering the stored ones. SID1 and
 * SID2 are read from the settings first. If either is empty or the read fails, a not-set message
 * appears and nothing else happens. Otherwise the stored values go to a password dialog in confirm
 * mode. Only when that dialog accepts does the question editor open, and a success message follows
 * if the editor is confirmed.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;

class RecoveryTask implements Runnable {
	RecoveryTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Check if the questions have been entered and answered

		String question = "";
		String answer = "";
		// Both SID1 and SID2 must be non-empty. A database error sets this false.
		boolean hasQuestions = true;

		// try-with-resources closes the connection before any dialog opens.
		try (final Connection connection = DatabaseConnector
					.openDefaultConnection()) {
			final AppConfig ac = new AppConfig();
			ac.setKeyName("SID1");
			ac.load(connection);
			if (ac.getKeyValue().length() == 0) {
				hasQuestions = false;
			} else {
				question = ac.getKeyValue();
			}
			// SID2 is still read when SID1 was empty; the result stays not-set either way.
			ac.setKeyName("SID2");
			ac.load(connection);
			if (ac.getKeyValue().length() == 0) {
				hasQuestions = false;
			} else {
				answer = ac.getKeyValue();
			}
		} catch (final SQLException ex) {
			hasQuestions = false;
		} catch (final DatabaseException ex) {
			hasQuestions = false;
		}

		if (!hasQuestions) {
			final String message = owner.frame.messages
					.getString2("recoveryFrame.passwordNotSet");
			final String[] messageLines = { message };
			final MessageDialog  notset = new MessageDialog(owner.frame,
					owner.frame.messages, owner.frame.messages
							.getString2("recoveryFrame.recover"),
					owner.frame.messages.getString2("recoveryFrame.recover"),
					messageLines ,
					 null,
					IconLoader
							.loadIcon("images/info32.png"));
			notset.setVisible(true);
			return;
		}

		// Ask recovery security questions
		final MainPasswordDialog rqd = new MainPasswordDialog(owner.frame,
				owner.frame.messages, question, answer);
		// Confirm mode is set before showDialog, so it is in place when the dialog is shown.
		rqd.setConfirmMode(true);
		rqd.showDialog();
		// When isAccepted is false, the task ends without any message.
		if (!rqd.isAccepted()) {
			return;
		}
		// Let the user edit the security questions
		final RecoveryQuestionDialog recovery = new RecoveryQuestionDialog(
				owner.frame, owner.frame.messages);
		recovery.showDialog();
		if (recovery.isConfirmed()) {
			final String message = owner.frame.messages
					.getString2("recoveryFrame.recoverUpdate");
			final String[] messageLines = { message };
			final MessageDialog  update = new MessageDialog(owner.frame,
					owner.frame.messages, owner.frame.messages
							.getString2("recoveryFrame.recover"),
					owner.frame.messages.getString2("recoveryFrame.recover"),
					messageLines ,
					 null,
					IconLoader
							.loadIcon("images/info32.png"));
			update.setVisible(true);
		}

	}

	final CommandListener owner;

}
