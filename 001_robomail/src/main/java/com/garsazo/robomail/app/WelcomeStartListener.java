/*
 * Saves the welcome dialog's show setting through saveShowWizardSetting, which also disposes the
 * dialog, and does nothing else.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WelcomeStartListener implements ActionListener {
	final WelcomeDialog dialog;

	WelcomeStartListener(WelcomeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {			
		this.dialog.saveShowWizardSetting();
	}
	
}
