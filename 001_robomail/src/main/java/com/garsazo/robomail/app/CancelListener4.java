/*
 * Cancel-button and Escape handler of CancelEmailDialog: it clears confirmed and closes, saving
 * nothing, so AddListener skips its reload.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener4 implements ActionListener {

    final CancelEmailDialog r;

    CancelListener4(CancelEmailDialog aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        r.confirmed = false;
        r.dispose();
    }
}
