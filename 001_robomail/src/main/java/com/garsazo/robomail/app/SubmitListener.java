/*
 * Attached to the password field of the main password dialog, so pressing Enter in the field
 * verifies the password just like the OK button.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener implements ActionListener {
	final MainPasswordDialog dialog;

	SubmitListener(final MainPasswordDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		this.dialog.verifyPassword();
	}
}
