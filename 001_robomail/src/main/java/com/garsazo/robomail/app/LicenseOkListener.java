/*
 * Handles the license dialog's OK button: it disposes the dialog, then asks the parent frame to
 * check registration again, so the dialog's parent must be a MainFrame.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseOkListener implements ActionListener {
	final UnregisteredLicenseDialog dialog;

	LicenseOkListener(UnregisteredLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
		((MainFrame) this.dialog.parentFrame).checkRegistration();
	}

	
}
