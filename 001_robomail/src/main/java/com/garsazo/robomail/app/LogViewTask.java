/*
 * Opens the current template's log file, log plus the id, in a LogViewerDialog. Nothing happens
 * when there is no current template, and an IOException is printed.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.io.IOException;

import com.garsazo.robomail.data.AppConfig;

class LogViewTask implements Runnable {
	LogViewTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (owner.frame.templateStore != null) {
				final File logFile = new File(AppConfig.getPath("log"), "log"
						+ owner.frame.templateStore.getId() + ".txt");
				// createNewFile makes an empty file only when none exists, so the viewer receives
				// an existing file.
				logFile.createNewFile();

				final LogViewerDialog logFrame = new LogViewerDialog(
						owner.frame, owner.frame.messages, logFile, true,
						owner.frame.templateStore.getId());
				logFrame.loadAndShow();
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
	}

	final CommandListener owner;

}
