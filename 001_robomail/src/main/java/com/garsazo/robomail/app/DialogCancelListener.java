/*
 * Cancel action for the main password dialog: it marks the entry as not accepted before closing,
 * so isAccepted returns false once the modal dialog returns.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {
	final MainPasswordDialog dialog;

	DialogCancelListener(final MainPasswordDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		this.dialog.accepted = false;
		this.dialog.dispose();
	}
}
