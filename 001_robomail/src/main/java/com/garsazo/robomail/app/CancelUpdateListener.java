/*
 * Cancel-button handler for VersionUpdateDialog: closes the dialog and clears its confirmed flag,
 * so isConfirmed then reports false.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelUpdateListener implements ActionListener {

    final VersionUpdateDialog dialog;

    CancelUpdateListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        dialog.confirmed = false;
    }
}
