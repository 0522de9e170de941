package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to event triggered by click the radio button 'Keep the latest' beside the maximum copy of back folder.
 */
class KeepLimitListener implements ItemListener {
	final RegularBackupDialog regularBackupDialog;

	/**
	 * Constructor.
	 * @param regularBackupDlg the regular backup dialog.
	 */
	KeepLimitListener(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Detects whether the radio button is selected or not. Enable user to set limit on back folder copies if selected.
	 * @param event the event to be processed.
	 */
	public void itemStateChanged(ItemEvent event) {
		// The ButtonGroup also fires a deselect event on the other button; acting only on
		// selection keeps the two listeners from undoing each other.
		if (regularBackupDialog.keepLimitButton.isSelected()) {
			regularBackupDialog.keepSpinner.setEnabled(true);
		}
	}
}
