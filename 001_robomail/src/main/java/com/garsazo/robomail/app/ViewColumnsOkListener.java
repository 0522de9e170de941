/*
 * OK button handler for ViewColumnsDialog. It calls saveColumnSelection, which either stores the
 * choice and closes or keeps the dialog open.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewColumnsOkListener implements ActionListener {
    final ViewColumnsDialog owner;
    
    ViewColumnsOkListener(ViewColumnsDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.saveColumnSelection();
    }
}
