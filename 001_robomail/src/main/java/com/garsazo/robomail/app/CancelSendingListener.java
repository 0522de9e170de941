/*
 * Cancel button and Escape handler for the address group dialog. It sets the sender's cancel flag
 * if a send has started, then clears confirmed and disposes the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelSendingListener
    implements ActionListener
{
    final AddressGroupDialog owner;

    CancelSendingListener(AddressGroupDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(owner.sender != null)
            owner.sender.cancel();
        owner.confirmed = false;
        owner.dispose();
    }
}
