/*
 * Keeps smtpUsernameField and smtpPasswordField in step with an authentication checkbox: turning
 * it off empties and disables both fields, and turning it on re-enables them.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecondAuthToggleListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Disables/enables fields based on authentication setting.
     */
    SecondAuthToggleListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        // The fields are cleared, not just disabled, so TestConnectionListener sends empty
        // credentials while authentication is off, and re-enabling starts empty.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            owner.smtpUsernameField.setText("");
            owner.smtpUsernameField.setEnabled(false);
            owner.smtpPasswordField.setText("");
            owner.smtpPasswordField.setEnabled(false);
        } else if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.smtpUsernameField.setEnabled(true);
            owner.smtpPasswordField.setEnabled(true);
        }
    }
}
