/*
 * Toggles plain-text display of smtpPasswordField. An echo char of 0 makes a JPasswordField show
 * its text, and deselecting restores '*' masking; the field's content never changes.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PasswordVisibilityListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Makes the password visible as typed.
     */
    PasswordVisibilityListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.smtpPasswordField.setEchoChar((char)0);
        } else {
            owner.smtpPasswordField.setEchoChar('*');
        }
    }
}
