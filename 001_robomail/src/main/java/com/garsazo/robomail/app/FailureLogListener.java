package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Failure log viewer listener.
 * 
 * @see ImportCompletionListener
 */
class FailureLogListener implements ActionListener {
	
	/**
	 * Reference to the outer class.
	 */
	final ImportCompletionListener importListener;
	
	/**
	 * Constructor.
	 * 
	 * @param importListener Parent listener.
	 */
	FailureLogListener(ImportCompletionListener importListener) {
		this.importListener = importListener;
	}
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Both dialogs close first so the log viewer opens on its own.
		this.importListener.dialog.importer.dispose();
		this.importListener.dialog.dispose();
		// A new JFrame owns the viewer since the import dialog is already disposed; the log is the
		// one from the import that failed.
		LogViewerDialog viewer = new LogViewerDialog(new JFrame(), this.importListener.dialog.database,
				this.importListener.dialog.emailImport.getLogFile());
		viewer.loadAndShow();

	}

}
