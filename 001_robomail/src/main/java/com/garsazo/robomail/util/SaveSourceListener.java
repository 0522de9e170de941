package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A private class to save the source before closing the dialog.
 */
class SaveSourceListener implements ActionListener {
	final SourceDialog dialog;

	SaveSourceListener(SourceDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Strips meta tags before marking the dialog saved, so getSourceText then returns the stripped
	 * text.
	 */
	public void actionPerformed(ActionEvent event) {		
		String text = dialog.getSourceText();
		dialog.setSourceText(dialog.editor.removeMetaTags(text));
				
		dialog.saved = true;
		dialog.dispose();
	}												
}
