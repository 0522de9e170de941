/*
 * Escape key action for the backup dialog that does the same as Cancel: confirmed is cleared, then
 * the dialog is disposed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BackupEscapeAction extends AbstractAction {
    BackupEscapeAction(BackupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.confirmed = false;
        this.dialog.dispose();
    }
    final BackupDialog dialog;
}
