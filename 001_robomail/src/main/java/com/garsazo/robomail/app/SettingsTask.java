/*
 * Shows the settings dialog. If saving succeeded, it confirms this to the user and then reloads
 * the frame's table.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;

class SettingsTask implements Runnable {
	SettingsTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// An exception from building or showing the dialog is swallowed, so neither the message
		// nor the reload happens.
		try {
			final SettingsDialog settings = new SettingsDialog(owner.frame,
					owner.frame.messages);
			settings.showDialog();
			if (settings.isSaveSuccessful()) {
				// Display a message to the user
				final String message = owner.frame.messages
						.getString2("ccFrame.settingsUpdated");
				final String[] messageLines = { message };
				final MessageDialog saved = new MessageDialog(
						owner.frame,
						owner.frame.messages,
						owner.frame.messages.getString2("ccFrame.settings"),
						owner.frame.messages.getString2("ccFrame.settings"),
						messageLines ,
						 null,
						IconLoader.loadIcon("images/info32.png"));

				saved.setVisible(true);

				// Reload the table
				owner.frame.reloadTable();
			}
		} catch (final Exception ex) {
		}
	}

	final CommandListener owner;

}
