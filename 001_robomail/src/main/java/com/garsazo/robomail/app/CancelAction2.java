/*
 * Closes the settings dialog as a cancel. saveValid is cleared first, so any code that reads it
 * after dispose treats the settings as not saved.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction2 extends AbstractAction {
    final SettingsDialog owner;
    
    /**
     * Closes this dialog without first saving its data.
     */
    CancelAction2(final SettingsDialog owner) {
        super();
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt) {
        owner.saveValid = false;
        owner.dispose();
    }
}
