package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *
 * The action to undertake when a dialog box is canceled.
 */
@SuppressWarnings("serial")
class CancelUpdateAction extends AbstractAction {

    final VersionUpdateDialog dialog;

    CancelUpdateAction(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Escape on the root pane comes here; confirmed stays false so no update follows.
        dialog.confirmed = false;
        dialog.dispose();
    }
}
