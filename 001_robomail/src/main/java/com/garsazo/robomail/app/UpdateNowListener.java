/*
 * Handles the "update now" button: the reminder is dismissed and today's date recorded first, then
 * the parent frame's update check starts.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class UpdateNowListener implements ActionListener {
	
	final UpdateReminderDialog dialog;
	private final JFrame frame;
	
	UpdateNowListener(UpdateReminderDialog dialog, JFrame frame) {
		this.dialog = dialog;
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame must be a MainFrame, or the cast on the next line throws ClassCastException.
		this.dialog.dismissReminder();
		((MainFrame) this.frame).checkForUpdates();
	}
}
