/*
 * Cancel button listener for the restore dialog. Like the Escape action, it clears confirmed
 * before disposing.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelRestoreListener
    implements ActionListener
{
    final RestoreDialog owner;

    CancelRestoreListener(RestoreDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
