/*
 * Copies the log text area's selection to the system clipboard, then starts a short splash message
 * confirming the copy.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.MessageSplash;

/**
 * Event handler for copy log button.
 */
class CopyLogListener implements ActionListener
{
	final LogViewerDialog outer;

	CopyLogListener(LogViewerDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// copy() takes only the selected text, so the whole log is copied only after Select all.
		outer.logArea.copy();

		MessageSplash ms = new MessageSplash(outer.parentFrame,
			outer.messages.getString2("ccFrame.copyClipboard"));
		ms.start();
	}
}
