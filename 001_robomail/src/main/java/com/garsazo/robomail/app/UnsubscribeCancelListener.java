/*
 * Cancel handler for UnsubscribeDialog, used by its Cancel button and Escape binding: clears
 * confirmed, then disposes, so processing counts as declined.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnsubscribeCancelListener implements ActionListener {
    final UnsubscribeDialog dialog;
    
    UnsubscribeCancelListener(UnsubscribeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
