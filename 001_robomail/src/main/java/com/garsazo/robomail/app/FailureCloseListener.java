package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Failure close listener.
 * 
 * @see ImportCompletionListener
 */
class FailureCloseListener implements ActionListener {
	
	/**
	 * Reference to the outer class.
	 */
	final ImportCompletionListener importListener;
	
	/**
	 * Constructor.
	 * 
	 * @param importListener Parent listener.
	 */
	FailureCloseListener(ImportCompletionListener importListener) {
		this.importListener = importListener;
	}
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Closes the failure dialog and the import dialog it came from; importer is assigned
		// before the failure dialog shows, so it is set here.
		this.importListener.dialog.importer.dispose();
		this.importListener.dialog.dispose();
	}

}
