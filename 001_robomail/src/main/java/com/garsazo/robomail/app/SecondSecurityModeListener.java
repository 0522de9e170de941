/*
 * Maps the smtpConnectionType combo index to smtpConnectionTypeName, which TestConnectionListener
 * passes on. Index 1 gives "SSL", 2 gives "STARTTLS", and any other index, including 0 or no
 * selection, gives "NONE".
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecondSecurityModeListener implements ItemListener {
    final SettingsDialog owner;

    /**
     * Updates the type of security used when sending emails.
     */
    SecondSecurityModeListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent e) {
        if (owner.smtpConnectionType.getSelectedIndex() == 1) {
            owner.smtpConnectionTypeName = "SSL";
        } else if (owner.smtpConnectionType.getSelectedIndex() == 2) {
            owner.smtpConnectionTypeName = "STARTTLS";
        } else {
            owner.smtpConnectionTypeName = "NONE";
        }
    }
}
