package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window from its frame disposes the dialog, as the Close button does.
 */
class ReinstallWindowListener extends WindowAdapter {
	final ReinstallDialog owner;

	ReinstallWindowListener(ReinstallDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.owner.dispose();
	}
}
