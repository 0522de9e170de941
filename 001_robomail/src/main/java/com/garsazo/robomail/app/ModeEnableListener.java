/*
 * Switches to random-range sending: the min and max spinners are enabled, the fixed rate spinner
 * is disabled, and randomSending is stored as the string "true".
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeEnableListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Enables the random sending range and disables the fixed sending rate.
     */
    ModeEnableListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.sendRateSpinner.setEnabled(false);
        owner.randomSending = "true";
        owner.randomMinSpinner.setEnabled(true);
        owner.randomMaxSpinner.setEnabled(true);
    }
}
