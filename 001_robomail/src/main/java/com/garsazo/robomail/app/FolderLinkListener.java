package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

/**
 * Detects the listener action for folder link. Open the folder if the user clicks on the link.
 */
class FolderLinkListener implements MouseListener {
	final RegularBackupDialog regularBackupDialog;
	private final File folder;

	/** Constructor. */
	FolderLinkListener(RegularBackupDialog regularBackupDlg, File folder) {
		this.regularBackupDialog = regularBackupDlg;
		this.folder = folder;
	}

	/**
	 * Open the containing folder when the user click on the link.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		Desktop desktop = null;

		if (Desktop.isDesktopSupported()) {
			try {
				// Opens the folder containing the given file, not the file itself; without Desktop
				// support the click does nothing.
				Desktop.getDesktop().open(folder.getParentFile());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Change the cursor to hand cursor when mouse cursor enters it.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Change the cursor to default cursor when mouse cursor exits it.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
