/*
 * Saves the group when the trimmed name is non-empty and then closes the dialog; a blank name
 * leaves the dialog open and unchanged.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupSaveListener implements ActionListener
{
    final GroupEditDialog owner;

    GroupSaveListener(GroupEditDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (owner.nameField.getText().trim().length() > 0)
        {
            // saveGroup sets confirmed only when the group was written.
            owner.saveGroup();
            owner.dispose();
        }
    }
}
