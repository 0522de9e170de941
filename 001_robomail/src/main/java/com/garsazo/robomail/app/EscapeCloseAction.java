/*
 * Escape key action for the single-path dialog, matching Cancel: confirmed is cleared first, then
 * the dialog is disposed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeCloseAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.confirmed = false;
        this.dialog.dispose();
    }

    EscapeCloseAction(AttachmentDialog2 dialog) {
        this.dialog = dialog;
    }
    final AttachmentDialog2 dialog;

}
