/*
 * Searches the recipients of the folder selected in the address-book dialog for an exact email
 * match with the search field's text. On the first match it scrolls the contact table to that row
 * and selects it. It shows a message box when nothing matches or a database call fails. Blank
 * input and the placeholder text are ignored without any message.
 */
package com.garsazo.robomail.app;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;

import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;

class SearchEmailListener implements ActionListener {
  
  final AddressBookDialog mainFrame;
  private final JTextField searchField;
  
  SearchEmailListener(final AddressBookDialog mainFrame, final JTextField field) {
    this.mainFrame = mainFrame;
    this.searchField = field;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    try {
      
      Recipient recipient;
      boolean emailFound = false;
      // Starts at -1 so the first increment in the loop gives 0. The count is used directly as the
      // table row, so the table must list the same recipients in the same order.
      int index = -1;
      
      // Only non-blank text that differs from the placeholder is searched; otherwise the method
      // returns silently.
      if (this.searchField.getText().trim().length() > 0
          && !this.searchField.getText().equals("email address ...")) {
        Connection connection = DatabaseConnector.openDefaultConnection();
        ArrayList<Recipient> recipients;
        try {
          recipients =
              Recipient.findByGroup(connection, this.mainFrame.selectedFolderId,
                  this.mainFrame.selectedFolderRootId);
        } finally {
          // Closed in the finally block, whether or not the query succeeds.
          connection.close();
        }
        Iterator<Recipient> recipientsIterator = recipients.iterator();
        while (recipientsIterator.hasNext()) {
          index++;
          recipient = recipientsIterator.next();
          // Both sides are trimmed and compared case-sensitively, so addresses that differ only in
          // letter case do not match.
          if (this.searchField.getText().trim().equals(recipient.getEmail().trim())) {
            Rectangle rectangle =
                this.mainFrame.contactTable.getCellRect(index, 0, true);
            this.mainFrame.contactTable.scrollRectToVisible(rectangle);
            this.mainFrame.contactTable.setRowSelectionInterval(index, index);
            emailFound = true;
            // Only the first matching recipient is selected.
            break;
          }
        }
        
        if (!emailFound) {
          // The message is the localized no-match text, a space, then the trimmed search term.
          showMessage(this.mainFrame.messages.getString2("addressBookFrame.noEmailFound") + " "
              + this.searchField.getText().trim());
        }
        
      }
      
    } catch (DatabaseException | SQLException exception) {
      // Failures to open, query or close the connection all land here and are shown as the
      // exception's text.
      showMessage(exception.toString());
    }
    
  }
  
  /**
   * Shows one line in an address-book message box.
   */
  private void showMessage(final String text) {
    // Uses the address-book title for both title arguments, the given text as the only line, and
    // an info icon.
    MessageDialog messageDialog =
        new MessageDialog(this.mainFrame, this.mainFrame.messages,
            this.mainFrame.messages.getString2("addressBookFrame.addressBook"),
            this.mainFrame.messages.getString2("addressBookFrame.addressBook"), new String[] { text }, null,
            IconLoader.loadIcon("images/info32.png"));
    messageDialog.setVisible(true);
  }
  
}
