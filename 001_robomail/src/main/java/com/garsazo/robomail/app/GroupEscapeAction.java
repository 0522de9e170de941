/*
 * Root-pane Escape action installed by the two-argument GroupEditDialog constructor; it marks the
 * dialog unconfirmed and disposes it.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupEscapeAction extends AbstractAction
{
    final GroupEditDialog owner;

    GroupEscapeAction(GroupEditDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.confirmed = false;
        owner.dispose();
    }
}
