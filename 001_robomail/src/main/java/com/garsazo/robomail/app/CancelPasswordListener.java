/*
 * Cancel handler for ForgotPasswordDialog: it clears the dialog's confirmed flag before disposing
 * it, so the dialog ends as declined.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelPasswordListener implements ActionListener {
	final ForgotPasswordDialog dialog;
	
	CancelPasswordListener(ForgotPasswordDialog forgot){
		this.dialog = forgot;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = false;
		dialog.dispose();
	}
}
