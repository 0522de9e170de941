package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A private class to cancel editing the source.
 */
class CancelSourceListener implements ActionListener {
	final SourceDialog dialog;
	CancelSourceListener(SourceDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Clears saved so the caller ignores the text area contents.
	 */
	public void actionPerformed(ActionEvent event) {
		dialog.saved = false;
		dialog.dispose();
	}												
}
