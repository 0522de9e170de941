/*
 * Mouse listener for the website label in ContactDialog: a click passes the web location to
 * BrowserLauncher, and entering or leaving the label switches between the hand and default
 * cursors.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BrowserLauncher;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Opens the website in a browser.
 *
 */
class WebsiteListener implements MouseListener {

    final ContactDialog dialog;

    WebsiteListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        BrowserLauncher.openLocation("https://www.vendor.example");
    }

    /**
     * Press and release need no handling, because only completed clicks open the page.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
