/*
 * Closes the password change dialog from its Cancel button and clears its saved flag, so isSaved
 * reports false.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	final PasswordChangeDialog dialog;

	CancelListener(final PasswordChangeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		this.dialog.dispose();
		this.dialog.saved = false;
	}
}
