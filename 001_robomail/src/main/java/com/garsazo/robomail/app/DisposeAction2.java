/*
 * Escape-key action for LinkCheckDialog; disposing the modal dialog lets the setVisible call in
 * display return.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action for closing the dialog.
 */
class DisposeAction2 extends AbstractAction {

    final LinkCheckDialog dialog;

    DisposeAction2(LinkCheckDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.dispose();
    }
}
