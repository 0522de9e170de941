/*
 * Opens a modal path dialog for the owning attachment list; because buildUi blocks until that
 * dialog closes, the confirmed check runs afterwards, and a confirmed path is appended and the
 * table redrawn.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAttachmentAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        AttachmentDialog2 dialog = new AttachmentDialog2(owner, owner.owner, owner.database);
        dialog.buildUi();
        if (dialog.isConfirmed()) {
            owner.attachments.add(dialog.getPath());
            owner.refreshTable();
        }
    }

    AddAttachmentAction(AttachmentDialog dialog) {
        this.owner = dialog;
    }
    final AttachmentDialog owner;
}
