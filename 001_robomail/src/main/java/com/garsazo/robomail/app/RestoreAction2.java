package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.ConfirmDialog;

/**
 * Validates first and asks for confirmation only on success. Declining leaves the dialog open with
 * confirmed cleared.
 */
class RestoreAction2
    implements ActionListener
{
    final RestoreDialog owner;

    RestoreAction2(RestoreDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.validateFile();
        if(owner.confirmed)
        {
            ConfirmDialog confirm = new ConfirmDialog(owner.frame, owner.messages, owner.messages.getString2("ccFrame.restoreConfirm"), owner.messages.getString2("ccFrame.confirmation"));
            // 0 is the accepting answer, the only one that closes the dialog.
            if(confirm.showDialog() == 0)
                owner.dispose();
            else
                owner.confirmed = false;
        }
    }
}
