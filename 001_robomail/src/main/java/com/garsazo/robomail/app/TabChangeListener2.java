/*
 * Moves keyboard focus to the main field of a tab when the settings tab changes: tab 0 focuses the
 * sender name, tab 1 the SMTP host, and tab 3 the unsubscribe title or email field.
 */
package com.garsazo.robomail.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener2 implements ChangeListener {
    final SettingsDialog owner;
    
    /**
     * Moves the focus to the main field of the selected tab.
     */
    TabChangeListener2(final SettingsDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent evt) {
        if (owner.tabs.getSelectedIndex() == 0) {
            owner.senderNameField.requestFocusInWindow();
        } else if (owner.tabs.getSelectedIndex() == 1) {
            owner.smtpHostField.requestFocusInWindow();
        } else if (owner.tabs.getSelectedIndex() == 3) {
            // Tab 3 follows the match mode, matching the focus moves made by the radio listeners.
            // Tab 2 and any other index get no focus change.
            if (owner.matchTitleRadio.isSelected()) {
                owner.unsubscribeTitleField.requestFocusInWindow();
            } else {
                owner.unsubscribeEmailField.requestFocusInWindow();
            }
        }
    }
}
