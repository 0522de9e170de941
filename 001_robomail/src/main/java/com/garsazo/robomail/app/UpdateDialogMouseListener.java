package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Shows a hand cursor over the label and closes the update dialog when it is clicked.
 */

class UpdateDialogMouseListener implements MouseListener {

    final UpdateDialog dialog;

    UpdateDialogMouseListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * Clicking the image disposes the dialog, so it acts as the dialog's OK button.
     */
    public void mouseClicked(MouseEvent e) {
        dialog.dispose();
    }


    /**
     * Press and release are unused, but MouseListener requires them.
     */
    public void mousePressed(MouseEvent e) {}


    public void mouseReleased(MouseEvent e) {}


    /**
     * The hand cursor marks the label as clickable, and exit restores the default cursor.
     */
    public void mouseEntered(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }


    public void mouseExited(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }
}
