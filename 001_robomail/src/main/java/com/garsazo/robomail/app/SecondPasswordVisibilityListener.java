/*
 * Toggles plain-text display of smtp2PasswordField. An echo char of 0 shows the typed text, and
 * deselection restores '*' masking.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecondPasswordVisibilityListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Makes the password visible as typed.
     */
    SecondPasswordVisibilityListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.smtp2PasswordField.setEchoChar((char)0);
        } else {
            owner.smtp2PasswordField.setEchoChar('*');
        }
    }
}
