/*
 * Cancel handler for RecoveryQuestionDialog: it disposes the dialog and then sets its confirmed
 * flag to false, marking it as declined.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelRecoveryListener implements ActionListener {
	final RecoveryQuestionDialog dialog;
	
	CancelRecoveryListener(RecoveryQuestionDialog recovery){
		this.dialog = recovery;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
		dialog.confirmed = false;
	}
}
