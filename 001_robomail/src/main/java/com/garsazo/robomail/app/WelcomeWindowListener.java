package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window from its frame saves the checkbox setting, as Start does.
 */
class WelcomeWindowListener extends WindowAdapter {
	final WelcomeDialog dialog;

	WelcomeWindowListener(WelcomeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.saveShowWizardSetting();
	}
}
