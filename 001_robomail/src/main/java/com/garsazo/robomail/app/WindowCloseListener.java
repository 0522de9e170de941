package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for LogViewerDialog to save window dimensions when the dialog is
 * closed from the window.
 */
class WindowCloseListener extends WindowAdapter
{
	final LogViewerDialog outer;

	WindowCloseListener(LogViewerDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Same order as the Escape action: save the size, then dispose.
		outer.saveSize();
		outer.dispose();
	}
}
