/*
 * Closes the settings dialog the same way as a cancel: saveValid is cleared before dispose, so the
 * dialog's data is treated as not saved.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final SettingsDialog owner;
    
    /**
     * Closes this dialog without first saving its data.
     */
    CloseListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        owner.saveValid = false;
        owner.dispose();
    }
}
