/*
 * Handles mouse clicks on the address-book contact table. A double click with exactly one selected
 * contact opens that contact in an editor dialog, and the list is reloaded if the edit is
 * accepted. A right click selects the row under the pointer and shows the contact pop-up menu
 * there.
 */
package com.garsazo.robomail.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MessageTableMouseListener extends MouseAdapter {
  
  final AddressBookDialog mainFrame;
  
  MessageTableMouseListener(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void mouseClicked(final MouseEvent event) {
    
    // check for double-click and one selection row
    if (event.getClickCount() == 2 && this.mainFrame.contacts.size() == 1) {
      
      // The contacts list holds selected contact ids as Long values; unboxing requires this single
      // entry to be non-null.
      long contactId = (Long) this.mainFrame.contacts.get(0);
      try {
        ContactDialog2 contactDialog =
            new ContactDialog2(this.mainFrame.owner, this.mainFrame.messages, contactId,
                this.mainFrame.selectedFolderId);
        contactDialog.showDialog();
        if (contactDialog.isAccepted()) {
          this.mainFrame.reloadContacts();
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      
      // right-click on recipient table shows pop-up menu
    } else if (event.getButton() == MouseEvent.BUTTON3) {
      // The clicked row is selected before the menu is built, so buildContactMenu works on the row
      // under the pointer rather than on an earlier selection.
      this.mainFrame.tableSelectionModel.setSelectionInterval(
          this.mainFrame.contactTable.rowAtPoint(event.getPoint()),
          this.mainFrame.contactTable.rowAtPoint(event.getPoint()));
      this.mainFrame.buildContactMenu();
      this.mainFrame.contactMenu.show(event.getComponent(), event.getX(), event.getY());
    }
  }
  
}
