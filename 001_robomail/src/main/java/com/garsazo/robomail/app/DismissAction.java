/*
 * Dismisses the owning AddAddressDialog, first setting its confirmed flag to false so the dialog
 * records that nothing was accepted.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DismissAction extends AbstractAction
{
    final AddAddressDialog owner;

    DismissAction(AddAddressDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
