package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action listener for dealing with the button for discarding changes.
 */
class ColumnCancelListener implements ActionListener {

    final ColumnOptionDialog dialog;

    ColumnCancelListener(ColumnOptionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Setting false before dispose means isConfirmed reads false once the modal display call
        // returns.
        dialog.confirmed = false;
        dialog.dispose();
    }
}
