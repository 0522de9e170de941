/*
 * Disposes the trial-ended dialog when its Close button fires, which is the dialog's only way to
 * close because its window close box does nothing.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrialEndedCloseListener implements ActionListener {
	final TrialEndedDialog dialog;

	TrialEndedCloseListener(TrialEndedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {				
		this.dialog.dispose();
	}
}
