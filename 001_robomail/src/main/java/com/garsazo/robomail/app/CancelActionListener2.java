package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to event triggered by click the 'cancel' button.
 */
class CancelActionListener2 implements ActionListener {
	final RegularBackupDialog regularBackupDialog;

	/**
	 * Constructor.
	 * @param regularBackupDlg the dialog for performing regular backup.
	 */
	CancelActionListener2(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Detects 'cancel' button is clicked. Dispose the 'regular backup' window.
	 * @param event the event to be processed.
	 */
	public void actionPerformed(ActionEvent event) {
		// Reset before dispose so the caller, resuming after the modal dialog, sees false even
		// after a failed save attempt.
		regularBackupDialog.confirmed = false;
		regularBackupDialog.dispose();
	}
}
