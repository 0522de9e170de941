/*
 * Ends the whole Java process with exit status 0 whenever the action it is attached to fires.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
	final MainLauncher launcher;

	ExitListener(final MainLauncher launcher) {
		super();
		this.launcher = launcher;
	}

	public void actionPerformed(final ActionEvent e) {
		System.exit(0);
	}
}
