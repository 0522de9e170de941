package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel Dialog action.
 * 
 * @see ImportDialog2
 */
class CancelAction extends AbstractAction {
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
	CancelAction(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A running import is told to stop, and its poll timer shows no result for a closed dialog.
		if (dialog.emailImport != null) {
			dialog.emailImport.cancel();
		}
		dialog.timer.stop();
		// Set before dispose so anything reading imported once the dialog is gone sees that
		// nothing was imported.
		dialog.imported = false;
		dialog.dispose();
	}

}
