/*
 * Switches to fixed-rate sending: the rate spinner is enabled, the min and max spinners are
 * disabled, and randomSending is stored as the string "false" rather than as a boolean.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeDisableListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Enables the fixed sending rate and disables the random range.
     */
    ModeDisableListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.sendRateSpinner.setEnabled(true);
        owner.randomSending = "false";
        owner.randomMinSpinner.setEnabled(false);
        owner.randomMaxSpinner.setEnabled(false);
    }
}
