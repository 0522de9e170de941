package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to event triggered by click the radio button 'Keep all previous copies'.
 */
class KeepAllListener implements ItemListener {
	final RegularBackupDialog regularBackupDialog;

	/**
	 * Constructor.
	 * @param regularBackupDlg the regular backup dialog.
	 */
	KeepAllListener(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Disables the copy limit spinner if the radio button is selected.
	 * @param event the event to be processed.
	 */
	public void itemStateChanged(ItemEvent event) {
		// Acts only on selection; when the other button is chosen, KeepLimitListener enables the
		// spinner.
		if (regularBackupDialog.keepAllButton.isSelected()) {
			regularBackupDialog.keepSpinner.setEnabled(false);
		}
	}
}
