/*
 * Keeps the smtp2 username and password fields in step with an authentication checkbox: turning it
 * off empties and disables both fields, and turning it on re-enables them.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuthToggleListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Disables/enables fields based on authentication setting.
     */
    AuthToggleListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        // The text is emptied as well as disabled, so no stale credentials remain while
        // authentication is off, and re-selecting starts with empty fields.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            owner.smtp2UsernameField.setText("");
            owner.smtp2UsernameField.setEnabled(false);
            owner.smtp2PasswordField.setText("");
            owner.smtp2PasswordField.setEnabled(false);
        } else if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.smtp2UsernameField.setEnabled(true);
            owner.smtp2PasswordField.setEnabled(true);
        }
    }
}
