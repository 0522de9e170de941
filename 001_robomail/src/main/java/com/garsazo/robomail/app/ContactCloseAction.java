/*
 * Escape-key action for the contact dialog: ContactDialog binds it in its root pane's action map,
 * and it only disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action for closing the dialog.
 */
class ContactCloseAction extends AbstractAction {

    final ContactDialog dialog;

    ContactCloseAction(ContactDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.dispose();
    }
}
