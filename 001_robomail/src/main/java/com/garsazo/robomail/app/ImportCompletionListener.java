/*
 * Polls EmailImportData on each action event it receives and copies the import's progress into the
 * dialog's progress bar. Once isIoError turns true, it stops the dialog's timer and reports the
 * result. When isFailed is also true, it opens an ImportDialog whose two buttons go to
 * FailureCloseListener and FailureLogListener. Otherwise a ConfirmDialog offers OK or viewing the
 * log. The dialog's emailImport must be set before the first event arrives.
 */
package com.garsazo.robomail.app;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import com.garsazo.robomail.util.ConfirmDialog;
import com.garsazo.robomail.util.IconLoader;

/**
 * Import completion action listener.
 * 
 * @see ImportDialog2
 */
class ImportCompletionListener implements ActionListener {
	/**
	 * Reference to the outer class.
	 */
	final ImportDialog2 dialog;

	/**
	 * Constructor.
	 * 
	 * @param dialog
	 *        Parent dialog.
	 */
	ImportCompletionListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Progress is copied on every event, before the check, so the bar advances while the
		// import still runs.
		this.dialog.progressBar.setValue(this.dialog.emailImport.getProgress());
		// Only this flag ends polling; while it stays false an event does nothing more.
		if (this.dialog.emailImport.isIoError()) {
			Toolkit.getDefaultToolkit().beep();
			this.dialog.timer.stop();
			// A null cursor makes the dialog use its parent's cursor again.
			this.dialog.setCursor(null);
			if (this.dialog.emailImport.isFailed()) {
				FailureCloseListener failureListener = new FailureCloseListener(this);
				FailureLogListener viewListener = new FailureLogListener(this);

				// The message is logFileMesg1, then the log's absolute path, then logFileMesg2.
				this.dialog.importer = new ImportDialog(this.dialog.owner,
						this.dialog.database,
						this.dialog.database.getString("importFrame.failure"),
						this.dialog.database.getString("importFrame.logFileMesg1")
								+ this.dialog.emailImport.getLogFile().getAbsolutePath()
								+ this.dialog.database.getString("importFrame.logFileMesg2"),
						"sampleImportFile.xls", failureListener, viewListener);
				this.dialog.importer.showDialog();

			} else {
				ConfirmDialog confirm = new ConfirmDialog(this.dialog.owner,
						this.dialog.database.getString("emailImporter.success"),
						this.dialog.database.getString("emailImporter.importEmails"),
						this.dialog.database.getString("button.ok"),
						this.dialog.database.getString("importFrame.viewLog"),
						IconLoader.loadIcon("images/ok16.png"),
						IconLoader.loadIcon("images/viewLog16.png"),
						IconLoader.loadIcon("images/info32.png"));
				int answer = confirm.showDialog();

				// Answer 0 only disposes the dialog, and answer 1 also opens the log viewer. Any
				// other answer leaves the dialog open, yet imported becomes true in every case of
				// this branch.
				if (answer == 0) {
					this.dialog.dispose();
				} else if (answer == 1) {
					this.dialog.dispose();
					LogViewerDialog viewer = new LogViewerDialog(new JFrame(), this.dialog.database,
							this.dialog.emailImport.getLogFile());
					viewer.loadAndShow();
				}
				this.dialog.imported = true;
			}

		}

	}

}
