package com.garsazo.robomail.app;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the dialog's contacts list (the list ids, as Long) in step with the contact table
 * selection and enables the edit and delete contact buttons.
 */
class ContactSelectionListener implements ListSelectionListener {
  
  final AddressBookDialog mainFrame;
  private final JTable table;
  
  ContactSelectionListener(final AddressBookDialog mainFrame, final JTable table) {
    this.mainFrame = mainFrame;
    this.table = table;
  }
  
  @Override
  public void valueChanged(final ListSelectionEvent event) {
    // Only the final selection is handled, not each intermediate change while dragging.
    if (event.getValueIsAdjusting()) {
      return;
    }
    this.mainFrame.contacts.clear();
    // Column -1 asks the model for the list id; the table converts the sorted view row.
    for (int row : this.table.getSelectedRows()) {
      this.mainFrame.contacts.add(this.table.getValueAt(row, -1));
    }
    // As in the contact menu, only contacts of a group outside the wastebasket can be changed.
    // exportButton holds EDIT_CONTACT and restoreButton DELETE_CONTACT (see AddressBookToolBar).
    boolean editable = this.mainFrame.selectedFolderId > 0 && this.mainFrame.selectedFolderRootId != 0;
    this.mainFrame.exportButton.setEnabled(editable && this.mainFrame.contacts.size() == 1);
    this.mainFrame.restoreButton.setEnabled(editable && !this.mainFrame.contacts.isEmpty());
  }
  
}
