/*
 * Opens the details dialog with no existing item and reloads the frame's table only when the
 * dialog reports a save. Any exception is swallowed.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.DatabaseException;

class NewItemTask implements Runnable {
	NewItemTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			final DetailsDialog details = new DetailsDialog(owner.frame,
					owner.frame.messages, null);
			details.buildContent();
			if (details.isSaved()) {
				owner.frame.reloadTable();
			}
		} catch (final Exception ex) {
		}
	}

	final CommandListener owner;

}
