/*
 * Disposes the license details dialog it was built with when its button fires, and does nothing
 * else.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2 implements ActionListener {
	final UnregisteredLicenseDialog dialog;

	CloseDialogListener2(UnregisteredLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}		
}
