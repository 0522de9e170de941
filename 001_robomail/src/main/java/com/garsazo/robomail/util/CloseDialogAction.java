/*
 * Escape-key action for the calendar dialog. It disposes the dialog without marking a choice, so
 * showDialog then returns 2.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {

    final CalendarDialog dialog;

    CloseDialogAction(CalendarDialog parent) {
        super();
        this.dialog = parent;
    }

    public void actionPerformed(ActionEvent ev) {
        this.dialog.dispose();
    }
}
