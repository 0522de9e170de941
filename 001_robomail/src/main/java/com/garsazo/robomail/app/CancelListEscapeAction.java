/*
 * Escape-key action bound in CancelListDialog's constructor; it just disposes the dialog, like the
 * close button.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelListEscapeAction extends AbstractAction {

    final CancelListDialog r;

    CancelListEscapeAction(CancelListDialog aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        r.dispose();
    }
}
