/*
 * Removes the selected attachment after confirmation, using the title that
 * AttachmentSelectionListener keeps.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.robomail.util.ConfirmDialog;

class RemoveAttachmentAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no selection, title is null and the button does nothing.
        if (owner.title != null) {
            ConfirmDialog conf = new ConfirmDialog(null, owner.database, owner.database.getString2("attachmentFrame.deleteAttachmentConfirmation"), owner.database.getString2("attachmentFrame.confirmation"));
            // Only a result of 0 from the confirm dialog removes the entry; the entry is removed
            // by its value, not by row index.
            if (conf.showDialog() == 0) {
                owner.attachments.remove(owner.title);
                owner.refreshTable();
            }
        }
    }

    RemoveAttachmentAction(AttachmentDialog dialog) {
        this.owner = dialog;
    }
    final AttachmentDialog owner;
}
