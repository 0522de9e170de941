/*
 * Opens the note storage dialog over the main frame, passing the frame's messages.
 */
package com.garsazo.robomail.app;

class NoteTask implements Runnable {
	NoteTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final NoteStorageDialog note = new NoteStorageDialog(owner.frame,
				owner.frame.messages);
		note.showDialog();
	}

	final CommandListener owner;

}
