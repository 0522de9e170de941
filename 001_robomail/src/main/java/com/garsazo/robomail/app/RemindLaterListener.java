/*
 * Handles the "remind later" button by calling dismissReminder, which records today's date and
 * disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemindLaterListener implements ActionListener {
	
	final UpdateReminderDialog dialog;
	
	RemindLaterListener(UpdateReminderDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.dismissReminder();
	}
}
