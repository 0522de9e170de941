/*
 * Keeps the owner's title field in step with the table selection, so the remove action knows which
 * entry is chosen.
 */
package com.garsazo.robomail.app;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AttachmentSelectionListener implements ListSelectionListener{
    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Intermediate events while the selection is still adjusting are skipped; only the final
        // selection updates title.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            ListSelectionModel lsm = (ListSelectionModel) listSelectionEvent.getSource();
            // An empty table and an empty selection both leave title null, which the remove action
            // treats as nothing to delete.
            if (owner.tableModel.getRowCount() == 0) {
                owner.title = null;
            } else {
                if (!lsm.isSelectionEmpty()) {
                    int selectedRow = lsm.getMinSelectionIndex();
                    owner.title = (String) owner.table.getValueAt(selectedRow, -1);
                } else {
                    owner.title = null;
                }
            }
        }

    }

    public AttachmentSelectionListener(AttachmentDialog owner) {
        this.owner = owner;
    }
    final AttachmentDialog owner;
}
