/*
 * Cancels the group dialog from its Cancel button or from the Escape key bound in showDialog,
 * setting confirmed to false before disposing it.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupCancelListener implements ActionListener
{
    final GroupEditDialog owner;

    GroupCancelListener(GroupEditDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
