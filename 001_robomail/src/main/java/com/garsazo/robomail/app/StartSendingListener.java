/*
 * Listener for the add button and the Enter key. It delegates to startSending(), which does all
 * the checking and sending.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartSendingListener
    implements ActionListener
{
    final AddressGroupDialog owner;

    StartSendingListener(AddressGroupDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.startSending();
    }
}
