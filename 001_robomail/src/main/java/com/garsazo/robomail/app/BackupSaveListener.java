/*
 * Backup button handler: it runs validation and closes the dialog only when validation succeeded,
 * so a blank path leaves the dialog open for another try.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupSaveListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.validateAndSave();
        if (this.dialog.confirmed) {
            this.dialog.dispose();
        }
    }

    BackupSaveListener(BackupDialog dialog) {
        this.dialog = dialog;
    }
    final BackupDialog dialog;
}
