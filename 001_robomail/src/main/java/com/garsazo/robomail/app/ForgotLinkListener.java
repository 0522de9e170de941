/*
 * Mouse handling for the forgot-password link of the main password dialog: a click opens the
 * recovery dialog and hovering shows a hand cursor.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class ForgotLinkListener implements MouseListener {
	final MainPasswordDialog passwordDialog;

	ForgotLinkListener(final MainPasswordDialog passwordDialog) {
		super();
		this.passwordDialog = passwordDialog;
	}

	/**
	 * Each click builds a new recovery dialog owned by the password dialog and sharing its message
	 * resources.
	 */
	public void mouseClicked(final MouseEvent e) {
		final ForgotPasswordDialog dialog = new ForgotPasswordDialog(this.passwordDialog,
				this.passwordDialog.database);
		dialog.showDialog();
	}

	public void mousePressed(final MouseEvent e) {
	}

	public void mouseReleased(final MouseEvent e) {
	}

	public void mouseEntered(final MouseEvent e) {
		// Gives the label a link-like hand cursor while the mouse is over it.
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void mouseExited(final MouseEvent e) {
	}
}
