package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProcessActionListener implements ActionListener {
    final UnsubscribeDialog dialog;
    
    ProcessActionListener(UnsubscribeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Processing blocks the event thread, so the wait cursor stays until unsubscribeAll
        // returns. unsubscribeAll sets confirmed only when every step succeeded.
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dialog.unsubscribeAll();
        dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        dialog.dispose();
    }
}
