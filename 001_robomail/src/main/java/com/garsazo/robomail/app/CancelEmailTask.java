/*
 * Opens the cancel-list dialog over the main frame, passing the frame's messages.
 */
package com.garsazo.robomail.app;

class CancelEmailTask implements Runnable {
	CancelEmailTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final CancelListDialog dialog = new CancelListDialog(owner.frame,
				owner.frame.messages);
		dialog.showDialog();

	}

	final CommandListener owner;

}
