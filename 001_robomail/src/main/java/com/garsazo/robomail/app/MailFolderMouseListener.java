package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

/**
 * Handles mouse interaction with the folder link on the backup dialog.
 * Clicking the link opens the parent directory of the file in the
 * system file explorer. The cursor is changed to a hand cursor while
 * hovering over the link, giving the label a clickable appearance.
 */
class MailFolderMouseListener implements MouseListener {

    /**
     * The file whose parent directory is opened; the file itself is never opened.
     */
    private final File folder;

    MailFolderMouseListener(final BackupDialog backupDialog, final File file) {
        this.owner = backupDialog;
        this.folder = file;
    }

    /**
     * Opens the parent directory of the file in the system file explorer
     * when the user clicks on the linked label.
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        Object dialog1 = null;
        // Guard against platforms where the Desktop API is not available
        // before attempting to open the file explorer.
        if (Desktop.isDesktopSupported()) {
            // An IOException from the desktop launcher is only printed, so the user sees no
            // message.
            try {
                Desktop.getDesktop().open(this.folder.getParentFile());
            } catch (final IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // No press action required.
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // No release action required.
    }

    /**
     * The cursor is set on whichever component fired the event, so the same listener works for any
     * label it is attached to.
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
        // Change the cursor to a hand pointer to indicate the label is clickable.
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // Restore the default arrow cursor.
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    final BackupDialog owner;
}
