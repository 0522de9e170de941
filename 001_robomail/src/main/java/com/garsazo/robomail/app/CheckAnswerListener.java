/*
 * Sends the OK button press of ForgotPasswordDialog to checkAnswer, which compares the typed
 * answer and shows the result.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckAnswerListener implements ActionListener {
	final ForgotPasswordDialog dialog;
	
	CheckAnswerListener(ForgotPasswordDialog forgot){
		this.dialog = forgot;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) { dialog.checkAnswer(); }
}
