/*
 * Forwards any action event to submitAddress on the address dialog it was created with, whatever
 * the event's source.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {
	final AddAddressDialog dialog;

	ReloadListener(final AddAddressDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent e) {
		this.dialog.submitAddress();
	}
}
