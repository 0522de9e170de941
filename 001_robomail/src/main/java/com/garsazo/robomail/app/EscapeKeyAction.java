/*
 * Lets the Escape key decline the license exactly as the Cancel button does. It clears licensed
 * and then disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeKeyAction extends AbstractAction {

    final LicenseDialog dialog;

    EscapeKeyAction(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.dialog.licensed = false;
        this.dialog.dispose();
    }
}
