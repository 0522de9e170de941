/*
 * Resets smtpPortSpinner to 25. The smtp2 port spinner is reset separately by DefaultPortListener.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultLimitListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Resets the SMTP port to 25.
     */
    DefaultLimitListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        owner.smtpPortSpinner.setValue(25);
    }
}
