/*
 * Cancel button handler for ViewColumnsDialog. It marks the dialog unconfirmed and disposes it
 * without storing the column choice.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewColumnsCancelListener implements ActionListener {
    final ViewColumnsDialog owner;
    
    ViewColumnsCancelListener(ViewColumnsDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.confirmed = false;
        owner.dispose();
    }
}
