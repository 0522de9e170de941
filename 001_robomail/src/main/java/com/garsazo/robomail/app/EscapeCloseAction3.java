/*
 * Escape-key action for LogViewerDialog: it stores the window size and then disposes, the same as
 * WindowCloseListener does on window close.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Event handler for escape key for LogViewerDialog.
 */
class EscapeCloseAction3 extends AbstractAction
{
	final LogViewerDialog outer;

	EscapeCloseAction3(LogViewerDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		outer.saveSize();
		outer.dispose();
	}
}
