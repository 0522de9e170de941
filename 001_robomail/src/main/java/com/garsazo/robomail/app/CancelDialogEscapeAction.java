/*
 * Escape-key action for CancelEmailDialog: it clears confirmed before closing, so the caller
 * treats Escape like cancel.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelDialogEscapeAction extends AbstractAction {

    final CancelEmailDialog r;

    CancelDialogEscapeAction(CancelEmailDialog aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        r.confirmed = false;
        r.dispose();        
    }
    
}
