/*
 * Keeps MainFrame.templateStore and the edit, delete and log buttons in step with the main table's
 * selection. Each final selection event first enables the three buttons, then disables them again
 * if the table has no rows or nothing is selected. When rows are selected, the message of the
 * lowest selected row, fetched through column -1, becomes templateStore.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.garsazo.robomail.data.OutgoingMessage;

/**
  * Main table selection manager.
  */
class TableSelectionListener implements ListSelectionListener {
	private JTable table;
	final MainFrame owner;

	public void valueChanged(ListSelectionEvent e) {

		// Skips the intermediate events fired while a selection is still changing, such as during
		// a drag.
		if (e.getValueIsAdjusting()) { return; }

		ListSelectionModel model = (ListSelectionModel) e.getSource();
		owner.editButton.setEnabled(true);
		owner.deleteButton.setEnabled(true);
		owner.copyButton.setEnabled(true);
		if (owner.tableModel.getRowCount() == 0) {
			owner.editButton.setEnabled(false);
			owner.deleteButton.setEnabled(false);
			owner.copyButton.setEnabled(false);
		} else if (!model.isSelectionEmpty()) {
			int rowNo = model.getMinSelectionIndex();
			owner.templateStore = (OutgoingMessage) table.getValueAt(rowNo, -1);
		} else {
			owner.templateStore = null;
			owner.editButton.setEnabled(false);
			owner.deleteButton.setEnabled(false);
			owner.copyButton.setEnabled(false);
		}
	}

	public TableSelectionListener(MainFrame owner, JTable table) {
		this.owner = owner;
		this.table = table;
	}
}
