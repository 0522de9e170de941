/*
 * Runs the password change dialog's savePassword validation and storage when its Save button is
 * pressed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
	final PasswordChangeDialog dialog;

	SaveListener(final PasswordChangeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		this.dialog.savePassword();
		this.dialog.saved = true;
	}
}
