/*
 * Re-enables the unsubscribe title field and sets matchTitle to true when the match-title radio is
 * selected, then moves focus there. Deselection events change nothing, because of the isSelected
 * check.
 */
package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnableFieldListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Enables the email title field when selected.
     */
    EnableFieldListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        if (owner.matchTitleRadio.isSelected()) {
            owner.matchTitle = true;
            owner.unsubscribeTitleField.setEnabled(true);
            owner.unsubscribeTitleField.requestFocusInWindow();
        }
    }
}
