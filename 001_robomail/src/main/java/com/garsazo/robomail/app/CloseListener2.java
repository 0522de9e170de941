/*
 * Close-button handler of CancelListDialog; disposing ends the blocking setVisible call in
 * showDialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener2 implements ActionListener {

    final CancelListDialog r;

    CloseListener2(CancelListDialog aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        r.dispose();
    }
}
