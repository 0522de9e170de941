package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to event triggered by click the checkbox beside 'enable regular routine backup' message.
 */
class EnableBackupListener implements ItemListener {
	final RegularBackupDialog regularBackupDialog;

	/**
	 * Constructor.
	 * @param regularBackupDlg the dialog for performing regular backup.
	 */
	EnableBackupListener(RegularBackupDialog regularBackupDlg) {
		this.regularBackupDialog = regularBackupDlg;
	}

	/**
	 * Detects the checkbox 'Enable regular routine backup' is selected or not. Allows the user to set details of regular routine backup if the checkbox is selected.
	 * @param event the event to be processed.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (regularBackupDialog.enableBox.isSelected()) {
			regularBackupDialog.enabled = true;

			// enable other fields
			regularBackupDialog.browseButton.setEnabled(true);
			regularBackupDialog.keepAllButton.setEnabled(true);
			regularBackupDialog.keepLimitButton.setEnabled(true);

			// The radio choice is restored from the loaded copyCount, not from the previous
			// on-screen choice.
			if (regularBackupDialog.copyCount == -1) {
				regularBackupDialog.keepAllButton.setSelected(true);
			} else {
				regularBackupDialog.keepLimitButton.setSelected(true);
				regularBackupDialog.keepSpinner.setEnabled(true);
			}
		} else {
			regularBackupDialog.enabled = false;

			// clear the backup directory and disable other fields
			regularBackupDialog.folderField.setText("");
			regularBackupDialog.browseButton.setEnabled(false);
			regularBackupDialog.keepAllButton.setEnabled(false);
			regularBackupDialog.keepLimitButton.setEnabled(false);
			regularBackupDialog.keepSpinner.setEnabled(false);
		}
	}
}
