package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save handler: applies the entered addresses, which confirms the dialog when they are all
 * stored, then closes it.
 */
class SaveListener3 implements ActionListener {

    final CancelEmailDialog r;

    SaveListener3(CancelEmailDialog aThis) {
        this.r = aThis;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The wait cursor shows while the deletes run on the event thread.
        r.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        r.removeCancelledAddresses();
        r.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        r.dispose();
    }
}
