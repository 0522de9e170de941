/*
 * Close button handler for UnregisteredDialog: disposing ends the modal dialog and releases its
 * window.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the UnregisteredDialog.
 */
class CloseDialogListener implements ActionListener
{
    final UnregisteredDialog outer;

    CloseDialogListener(UnregisteredDialog outer)
    {
        this.outer = outer;
    }

    @Override public void actionPerformed(ActionEvent e)
    {
        outer.dispose();
    }
}
