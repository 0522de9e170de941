/*
 * Closes the license dialog as declined. It clears licensed before disposing, so isLicensed
 * reports false to whoever opened the modal dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final LicenseDialog dialog;

    CancelActionListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.dialog.licensed = false;
        this.dialog.dispose();
    }

}
