package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {
    final SendConfirmListener owner;
    
    /**
     * Closes the progress dialog and its owner and marks the action as confirmed.
     */
    DismissListener(final SendConfirmListener owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        // Closes the progress dialog before its owner; confirmed is set last, after both are
        // disposed.
        owner.addAddressDialog.messageDialog.dispose();
        owner.addAddressDialog.dispose();
        owner.addAddressDialog.confirmed = true;
    }
}
