/*
 * Save handler: runs saveRecovery on the dialog and then sets its confirmed flag to true once that
 * call returns.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveRecoveryListener implements ActionListener {
	final RecoveryQuestionDialog dialog;
	
	SaveRecoveryListener(RecoveryQuestionDialog recovery){
		this.dialog = recovery;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.saveRecovery();
		dialog.confirmed = true;
	}
}
