/*
 * Cancel button handler for the single-path dialog: it closes the dialog and clears its confirmed
 * flag, so the caller adds nothing.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttachmentCancelListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
        this.dialog.confirmed = false;
    }

    AttachmentCancelListener(AttachmentDialog2 dialog) {
        this.dialog = dialog;
    }
    final AttachmentDialog2 dialog;
}
