/*
 * Disposes the about dialog it was built with whenever an action event arrives.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener2 implements ActionListener {
	DisposeListener2(final AboutDialog window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		window.dispose();
	}

	final AboutDialog window;
}
