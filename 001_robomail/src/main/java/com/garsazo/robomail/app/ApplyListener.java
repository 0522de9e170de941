package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final SettingsDialog owner;
    
    /**
     * Saves the settings and closes the dialog if they are valid.
     */
    ApplyListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        owner.saveSettings();
        // saveSettings reports validity through saveValid; when it is false the dialog stays open.
        if (owner.saveValid) {
            owner.dispose();
        }
    }
}
