/*
 * Save button handler for the single-path dialog; validation, storing the path and closing are all
 * left to validateAndSave.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttachmentSaveListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.validateAndSave();
    }
    AttachmentSaveListener(AttachmentDialog2 dialog) {
        this.dialog = dialog;
    }
    final AttachmentDialog2 dialog;

}
