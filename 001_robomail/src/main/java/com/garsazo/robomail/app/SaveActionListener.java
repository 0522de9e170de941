package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to event triggered by click the 'save' button.
 */
class SaveActionListener implements ActionListener {
	final RegularBackupDialog regularBackupDialog;

	/**
	 * Constructor.
	 * @param regularBackupDlg the dialog for performing regular backup.
	 */
	SaveActionListener(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Detects the 'save' button is clicked. Settings will be saved if all required fields are entered correctly.
	 * @param event the event to be processed.
	 */
	public void actionPerformed(ActionEvent event) {
		regularBackupDialog.saveSettings();

		// saveSettings leaves confirmed false when validation fails, so the dialog stays open
		// until a folder is chosen.
		if (regularBackupDialog.confirmed == true) {
			regularBackupDialog.dispose();
		}
	}
}
