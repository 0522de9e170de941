package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * A private class to load source from a file.
 */
public class LoadSourceAction extends AbstractAction {
	final HtmlEditorPanel editor;

	public void actionPerformed(ActionEvent e) {
        // Run the file loading later on the event dispatch thread
        Runnable openFileRunnable = new HtmlFileLoader(this);

        // The loader runs on a later turn of the event dispatch thread, after this action returns.
        SwingUtilities.invokeLater(openFileRunnable); 
	}

	public LoadSourceAction(HtmlEditorPanel editor) {
		this.editor = editor;
	}
}
