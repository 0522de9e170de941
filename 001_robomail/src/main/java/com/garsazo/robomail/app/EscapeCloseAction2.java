/*
 * Escape-key action bound by RecoveryQuestionDialog's constructor: it marks the dialog not
 * confirmed and then disposes it.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeCloseAction2 extends AbstractAction {
	final RecoveryQuestionDialog dialog;
	
	EscapeCloseAction2(RecoveryQuestionDialog recovery){
		this.dialog = recovery;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) { 
		dialog.confirmed = false;
		dialog.dispose();
	}
}
