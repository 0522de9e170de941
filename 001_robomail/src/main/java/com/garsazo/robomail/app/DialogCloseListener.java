package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close dialog listener.
 *
 * @see AddAddressDialog
 */
class DialogCloseListener implements ActionListener {

	/**
	 * Reference to the outer class.
	 */
	final AddAddressDialog dialog;

	/**
	 * Constructor.
	 * 
	 * @param dialog
	 *             Parent dialog.
	 */
	DialogCloseListener(AddAddressDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// The task may not exist yet, so it is cancelled only when present, and always before the
		// dialog is disposed.
		if (dialog.task != null) {
			dialog.task.requestStop();
		}

		// Cleared before dispose so a later read of confirmed reports a cancel.
		dialog.confirmed = false;
		dialog.dispose();

	}

}
