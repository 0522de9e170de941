/*
 * Shows the backup dialog. Only when the dialog reports confirmation does it start a
 * BackupProgressThread, passing the chosen path and a new modal dialog owned by the main frame.
 */
package com.garsazo.robomail.app;

import javax.swing.JDialog;

class BackupTask implements Runnable {
	BackupTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		
			final BackupDialog window = new BackupDialog(owner.frame,
					owner.frame.messages);
			window.buildUi();
			if (window.isConfirmed()) {
				final String path = window.getPath();
				// Show the dialog with a gauge in this object thread
		
				final JDialog progress = new JDialog(owner.frame, true);
				final BackupProgressThread progressWorker = new BackupProgressThread(
						this, progress, path);
					progressWorker.start();
				
			}
		

	}

	final CommandListener owner;

}
