/*
 * Action bound to the Escape key of the password change dialog; it clears the saved flag and
 * closes the dialog, the same as Cancel.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeAction2 extends AbstractAction {
	final PasswordChangeDialog dialog;

	EscapeAction2(final PasswordChangeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent arg0) {
		this.dialog.saved = false;
		this.dialog.dispose();
	}
}
