/*
 * Listener for the contact dialog's OK button and Enter keystroke; disposing the modal dialog
 * returns control to the caller.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action for okay.
 */
class ContactOkListener implements ActionListener {

    final ContactDialog dialog;

    ContactOkListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
