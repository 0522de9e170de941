/*
 * Resets the unsubscribe mailbox port spinner to 110, the standard POP3 port, which
 * UnsubscribeTestListener reads when it tests the mailbox.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetLimitListener implements ActionListener {
    final SettingsDialog owner;

    /**
     * Resets the unsubscribe mailbox port to 110.
     */
    ResetLimitListener(final SettingsDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        owner.unsubscribePortSpinner.setValue(110);
    }
}
