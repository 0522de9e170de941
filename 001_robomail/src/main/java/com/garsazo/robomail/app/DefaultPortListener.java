/*
 * Resets smtp2PortSpinner to 25. smtpPortSpinner is reset separately by DefaultLimitListener, so
 * each button affects only its own spinner.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultPortListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Sets the port number for this profile to 25.
     */
    DefaultPortListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.smtp2PortSpinner.setValue(25);
    }
}
