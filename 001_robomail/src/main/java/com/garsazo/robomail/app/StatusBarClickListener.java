package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener attached to the status bar.
 * Clicking the status bar opens the order page through the license manager.
 * The hand cursor indicates to users that the status bar is clickable.
 */
class StatusBarClickListener implements MouseListener {

    /**
     * Any click, with any button, opens the order page; the three arguments are fixed.
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        // Open the order page with the status bar as source.
        LicenseManager.openOrderPage("software", "statusbar", "inhouse");
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // No press action needed.
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // No release action needed.
    }

    /**
     * Set on the event's component, so the listener works for whichever part of the status bar it
     * is attached to.
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
        // Change cursor to hand to indicate the status bar is clickable.
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // Restore the default arrow cursor when the mouse leaves the status bar.
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    StatusBarClickListener(final MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    final MainFrame owner;
}
