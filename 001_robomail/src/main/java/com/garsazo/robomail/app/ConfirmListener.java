package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirm action listener.
 * 
 * @see ImportDialog2
 */
class ConfirmListener implements ActionListener {
	/**
	 * Reference to the outer class.
	 */
	final ImportDialog2 dialog;

	/**
	 * Constructor.
	 * 
	 * @param dialog
	 *        Parent dialog.
	 */
	ConfirmListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A running import is told to stop before the dialog closes, yet imported is still set
		// true afterwards.
		if (dialog.emailImport != null) {
			dialog.emailImport.cancel();
		}
		dialog.imported = true;
		dialog.dispose();
	}

}
