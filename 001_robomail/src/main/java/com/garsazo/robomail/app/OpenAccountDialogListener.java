/*
 * Opens an EmailTrackDialog and checks its saved flag once display returns. If the flag is set,
 * MainFrame.signature is copied into the track URL field; otherwise the field is left unchanged.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenAccountDialogListener implements ActionListener {
    final SettingsDialog owner;
    
    /**
     * Opens the email track dialog.
     */
    OpenAccountDialogListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        EmailTrackDialog settingsDialog = new EmailTrackDialog(owner.parentFrame, owner.messages);
        settingsDialog.display();
        if (settingsDialog.saved) owner.trackUrlField.setText(MainFrame.signature);
    }
}
