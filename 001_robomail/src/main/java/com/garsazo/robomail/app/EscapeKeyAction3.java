/*
 * Escape-key action registered by ViewColumnsDialog. It marks the dialog unconfirmed and disposes
 * it, just as its Cancel button does.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeKeyAction3 extends AbstractAction {
    final ViewColumnsDialog owner;

    EscapeKeyAction3(ViewColumnsDialog paramDialog) {
        this.owner = paramDialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.confirmed = false;
        this.owner.dispose();
    }
}
