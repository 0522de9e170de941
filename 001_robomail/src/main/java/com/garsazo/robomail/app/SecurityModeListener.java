/*
 * Maps the smtp2ConnectionType combo index to smtp2ConnectionTypeName, which
 * SecondTestConnectionListener passes on. Index 1 gives "SSL", 2 gives "STARTTLS", and any other
 * index gives "NONE".
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecurityModeListener implements ItemListener {
    final SettingsDialog owner;

    /**
     * Updates the type of security used when sending emails.
     */
    SecurityModeListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent e) {
        if (owner.smtp2ConnectionType.getSelectedIndex() == 1) {
            owner.smtp2ConnectionTypeName = "SSL";
        } else if (owner.smtp2ConnectionType.getSelectedIndex() == 2) {
            owner.smtp2ConnectionTypeName = "STARTTLS";
        } else {
            owner.smtp2ConnectionTypeName = "NONE";
        }
    }
}
