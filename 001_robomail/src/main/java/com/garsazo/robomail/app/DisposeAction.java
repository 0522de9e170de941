/*
 * Closes the owning attachment list dialog by calling dispose on it, without touching any flags.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisposeAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }

    DisposeAction(AttachmentDialog dialog) {
        this.owner = dialog;
    }

    final AttachmentDialog owner;
}
