/*
 * Selects the whole log text; focus is grabbed first so the selection shows and is ready for the
 * copy button.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event handler for select all button.
 */
class SelectAllListener implements ActionListener
{
	final LogViewerDialog outer;

	SelectAllListener(LogViewerDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		outer.logArea.grabFocus();
		outer.logArea.selectAll();
	}
}
