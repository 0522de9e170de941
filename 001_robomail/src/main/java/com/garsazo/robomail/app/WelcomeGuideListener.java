/*
 * Saves the welcome dialog's show setting, which also disposes it, then queues on the Swing event
 * thread the building of a PreviewFrame for the dialog's parent frame and messages.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import com.garsazo.robomail.util.PreviewFrame;

class WelcomeGuideListener implements ActionListener {
    final WelcomeDialog dialog;

    WelcomeGuideListener(WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.saveShowWizardSetting();
        SwingUtilities.invokeLater(() -> (new PreviewFrame(this.dialog.parentFrame, this.dialog.database)).buildUi());
    }
}
