/*
 * Listener for LinkCheckDialog's close button; disposing the modal dialog lets the blocked
 * setVisible call in display return.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action for closing the dialog.
 */
class DisposeListener3 implements ActionListener {

    final LinkCheckDialog dialog;

    DisposeListener3(LinkCheckDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.dispose();
    }
}
