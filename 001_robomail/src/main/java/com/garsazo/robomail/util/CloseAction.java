package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A private class to close the dialog using ESCAPE key.
 */
class CloseAction extends AbstractAction {
	final SourceDialog dialog;

	CloseAction(SourceDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Disposes without setting saved, so Escape discards edits like Cancel.
	 */
	public void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}
}
