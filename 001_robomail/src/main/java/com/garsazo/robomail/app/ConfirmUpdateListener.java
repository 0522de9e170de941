/*
 * Update-button handler for VersionUpdateDialog: closes the dialog and sets its confirmed flag, so
 * isConfirmed then reports that updating was chosen.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmUpdateListener implements ActionListener {

    final VersionUpdateDialog dialog;

    ConfirmUpdateListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        dialog.confirmed = true;
    }
}
