/*
 * Mouse listener for a link that opens a sample import spreadsheet with the desktop's default
 * application. A click looks for the file in the configured sample folder. If it is absent, the
 * click downloads a copy into the temp folder and then opens whichever file exists. Entering the
 * component shows a hand cursor, and the other mouse events do nothing.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

import com.garsazo.robomail.data.AppConfig;

/**
 * Sample file link listener.
 * 
 * @see ImportDialog2
 */
class SampleLinkListener implements MouseListener {
	/**
	 * Reference to the outer class.
	 */
	final javax.swing.JDialog frame;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *        Parent dialog.
	 */
	SampleLinkListener(javax.swing.JDialog frame) {
		this.frame = frame;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		File file = new File(AppConfig.getPath("sample"), "sampleImportFile.xls");

		if (!file.exists()) {
			try {
				// The file is replaced before copying, so the check below tests the temp copy; if
				// the download fails it stays missing and nothing opens.
				file = new File(AppConfig.getPath("temp"), "sampleImportFile.xls");
				// Each click made while the sample folder lacks the file downloads again,
				// overwriting any earlier temp copy.
				FileUtils.copyURLToFile(
						new URL(
								"https://downloads.example/mailer/sample/sampleImportFile.xls"),
						file);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		if (file.exists()) {
			Desktop desktop = null;
			// Without desktop support, the click does nothing and shows no message.
			if (Desktop.isDesktopSupported()) {
				try {
					desktop = Desktop.getDesktop();
					desktop.open(file);
				} catch (IOException ei) {
					ei.printStackTrace();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// The hand cursor marks the component as a clickable link.
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {

	}

}
