/*
 * Wires the OK button of the main password dialog to verifyPassword, which sets accepted and
 * closes the dialog only when the typed password matches.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
	final MainPasswordDialog dialog;

	OkListener(final MainPasswordDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		this.dialog.verifyPassword();
	}
}
