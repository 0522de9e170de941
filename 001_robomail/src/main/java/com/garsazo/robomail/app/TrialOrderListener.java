/*
 * Opens the order page with the trial-dialog source tag when the Order button fires, leaving the
 * trial-ended dialog open.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrialOrderListener implements ActionListener {
	final TrialEndedDialog dialog;

	TrialOrderListener(TrialEndedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    LicenseManager.openOrderPage("software", "trial-dialog", "inhouse");
	}		
}
