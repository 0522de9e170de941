/*
 * Opens the about dialog over the main frame, passing the frame's messages and the 128×128
 * application icon.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.IconLoader;

class AboutTask implements Runnable {
	AboutTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final AboutDialog window = new AboutDialog(owner.frame,
				owner.frame.messages, IconLoader
						.loadIcon("images/icon_128x128.png"));
		window.setVisible(true);
	}

	final CommandListener owner;

}
