/*
 * Escape action for the address group dialog: it clears confirmed and disposes the dialog, without
 * touching any running sender.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAddressGroupAction
    extends AbstractAction
{
    final AddressGroupDialog owner;

    CancelAddressGroupAction(AddressGroupDialog dialog)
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
