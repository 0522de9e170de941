/*
 * Toggles plain-text display of unsubscribePasswordField, the password that
 * UnsubscribeTestListener sends. An echo char of 0 shows the typed text, and deselection restores
 * '*' masking.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ThirdPasswordVisibilityListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Makes the password visible as typed.
     */
    ThirdPasswordVisibilityListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.unsubscribePasswordField.setEchoChar((char)0);
        } else {
            owner.unsubscribePasswordField.setEchoChar('*');
        }
    }
}
