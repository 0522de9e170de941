/*
 * Escape action for the restore dialog. It clears confirmed and disposes the dialog, so
 * isConfirmed() reports false to the caller.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelRestoreAction
    extends AbstractAction
{
    final RestoreDialog owner;

    CancelRestoreAction(RestoreDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
