package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action performed when the dialog is to be closed without applying changes
 * made by the user.
 *
 */
class ColumnCancelAction extends AbstractAction {

    final ColumnOptionDialog dialog;

    ColumnCancelAction(ColumnOptionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Setting false before dispose means isConfirmed reads false once the modal display call
        // returns.
        dialog.confirmed = false;
        dialog.dispose();
    }
}
