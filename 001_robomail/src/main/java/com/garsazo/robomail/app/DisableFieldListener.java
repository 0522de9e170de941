package com.garsazo.robomail.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DisableFieldListener implements ItemListener {
    final SettingsDialog owner;
    
    /**
     * Disables the email title field when selected.
     */
    DisableFieldListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void itemStateChanged(ItemEvent evt) {
        // Acts only when matchAllRadio is selected; the title is cleared as well as disabled, so
        // switching back starts with an empty title.
        if (owner.matchAllRadio.isSelected()) {
            owner.matchTitle = false;
            owner.unsubscribeTitleField.setText("");
            owner.unsubscribeTitleField.setEnabled(false);
            owner.unsubscribeEmailField.requestFocusInWindow();
        }
    }
}
