package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *
 * The action to undertake when a dialog box is canceled.
 */
@SuppressWarnings("serial")
class CancelDialogAction extends AbstractAction {

    final UnsubscribeDialog dialog;

    CancelDialogAction(UnsubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Escape on the root pane comes here; confirmed is cleared so the caller sees
        // cancellation.
        dialog.confirmed = false;
        dialog.dispose();
    }
}
