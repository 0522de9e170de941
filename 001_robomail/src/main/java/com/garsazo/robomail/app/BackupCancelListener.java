/*
 * Cancel button handler for the backup dialog: it clears confirmed before disposing, so the caller
 * blocked in buildUi sees a refusal.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupCancelListener implements ActionListener {

    BackupCancelListener(BackupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.confirmed = false;
        this.dialog.dispose();
    }
    final BackupDialog dialog;
}
