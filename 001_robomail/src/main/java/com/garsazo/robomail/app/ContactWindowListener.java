package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * The window listener for the dialog, will be called as soon the windows
 * becomes visible.
 *
 */
class ContactWindowListener extends WindowAdapter {

    final ContactDialog dialog;

    private final JButton okButton;

    ContactWindowListener(ContactDialog dialog, JButton okButton) {
        this.dialog = dialog;
        this.okButton = okButton;
    }

    /**
     * Focus is requested here rather than in the constructor, because a component can only take
     * focus once its window is showing.
     */
    public void windowOpened(WindowEvent e) {
        okButton.requestFocus();
    }
}
