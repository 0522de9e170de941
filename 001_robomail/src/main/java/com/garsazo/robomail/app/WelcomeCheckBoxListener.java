/*
 * Keeps the welcome dialog's showWizard flag as the inverse of the "don't show" checkbox on each
 * click; only saveShowWizardSetting writes the flag to the database.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class WelcomeCheckBoxListener implements ActionListener {
    final WelcomeDialog dialog;

    WelcomeCheckBoxListener(WelcomeDialog dialog, JCheckBox dontshowCheckBox) {
        this.dialog = dialog;
        this.checkBox = dontshowCheckBox;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.checkBox.isSelected()) {
            this.dialog.showWizard = false;
        } else {
            this.dialog.showWizard = true;
        }
    }

    private final JCheckBox checkBox;
}
