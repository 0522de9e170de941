/*
 * Runs when the result message is acknowledged: it disposes that message and the address group
 * dialog, then marks the send as confirmed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendDoneListener
    implements ActionListener
{
    final SendProgressListener owner;

    SendDoneListener(SendProgressListener listener)
    {
        owner = listener;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.owner.messageDialog.dispose();
        owner.owner.dispose();
        owner.owner.confirmed = true;
    }
}
