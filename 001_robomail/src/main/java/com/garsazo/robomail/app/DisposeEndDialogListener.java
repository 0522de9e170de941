/*
 * Handles a button on an UnregisteredDialog: it first opens the order page with the end-dialog
 * source tag, then disposes that dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeEndDialogListener implements ActionListener {
	final UnregisteredDialog dialog;
	DisposeEndDialogListener(UnregisteredDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    LicenseManager.openOrderPage("software", "end-dialog", "inhouse");
		this.dialog.dispose();
	}		
}
