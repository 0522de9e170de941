package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handles the ESCAPE key. It sets the dialog to 'not confirmed' then dispose it.
 */
@SuppressWarnings("serial")
class EscapeKeyAction2 extends AbstractAction {

	final RegularBackupDialog regularBackupDialog;

	/** Constructor. */
	EscapeKeyAction2(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Dispose regular backup window.
	 * @param event the event to be processed.
	 */
	public void actionPerformed(ActionEvent event) {
		// Same effect as the cancel button: not confirmed, then closed, so isConfirmed() returns
		// false.
		regularBackupDialog.confirmed = false;
		regularBackupDialog.dispose();
	}
}
