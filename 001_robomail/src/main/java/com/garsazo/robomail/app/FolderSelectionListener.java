/*
 * Reacts to a selection in the folder tree. It sorts the chosen node into one of five cases: root,
 * top-level group leaf, regular group leaf, other leaf or inner node. For that case it sets the
 * enabled state of the eight toolbar buttons and records the folder id, root id and recipient
 * filter on the address-book dialog. It then opens a database connection, loads the matching
 * recipients into the table model and clears the dialog's contacts list. If loading fails, an
 * empty table is shown. Later actions on the dialog read the folder id, root id and filter stored
 * here.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

class FolderSelectionListener implements TreeSelectionListener {
  
  final AddressBookDialog mainFrame;
  
  FolderSelectionListener(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void valueChanged(final TreeSelectionEvent evt) {
    // The last path component is the node just selected; it is null when nothing is selected.
    DefaultMutableTreeNode selectedNode =
        (DefaultMutableTreeNode) this.mainFrame.tree.getLastSelectedPathComponent();
    
    // With no selection nothing changes: the buttons, stored ids and table keep their previous
    // state.
    if (selectedNode == null) {
      return;
    }
    
    Object selectedNodeObject = selectedNode.getUserObject();
    
    if (selectedNode.isLeaf()) {
      // check user object type
      try {
        // The cast is the test for a group. Any leaf whose user object is not a MessageGroup ends
        // in the catch block below.
        MessageGroup messageGroup = (MessageGroup) selectedNodeObject;
        // Parent id 0 marks a group directly under the root. Such a group enables only trash and
        // close, while any other group enables edit, delete and import.
        if (messageGroup.getParentId() == 0) {
          // user object is group without parent
          this.mainFrame.addButton.setEnabled(false);
          this.mainFrame.editButton.setEnabled(false);
          this.mainFrame.deleteButton.setEnabled(false);
          this.mainFrame.exportButton.setEnabled(false);
          this.mainFrame.restoreButton.setEnabled(false);
          this.mainFrame.importButton.setEnabled(false);
          this.mainFrame.trashButton.setEnabled(true);
          this.mainFrame.closeButton.setEnabled(true);
        } else {
          // user object is regular group
          this.mainFrame.addButton.setEnabled(false);
          this.mainFrame.editButton.setEnabled(true);
          this.mainFrame.deleteButton.setEnabled(true);
          this.mainFrame.exportButton.setEnabled(false);
          this.mainFrame.restoreButton.setEnabled(false);
          this.mainFrame.importButton.setEnabled(true);
          this.mainFrame.trashButton.setEnabled(false);
          this.mainFrame.closeButton.setEnabled(false);
        }
        // The group's own id decides which recipients are loaded below. Its parent id is kept as
        // the root id, which the email search passes to findByGroup.
        this.mainFrame.selectedFolderId = messageGroup.getId();
        this.mainFrame.selectedFolderRootId = messageGroup.getParentId();
        // The tree path is stored only for group leaves; every other branch leaves the previously
        // stored path in place.
        this.mainFrame.selectedTreePath = this.mainFrame.tree.getSelectionPath();
        // Filter 1 is passed to findByGroup together with the folder id when the table is reloaded
        // below.
        this.mainFrame.recipientFilter = 1;
      } catch (ClassCastException classCastException) {
        // user object is not a group
        this.mainFrame.addButton.setEnabled(false);
        this.mainFrame.editButton.setEnabled(false);
        this.mainFrame.deleteButton.setEnabled(false);
        this.mainFrame.exportButton.setEnabled(false);
        this.mainFrame.restoreButton.setEnabled(false);
        this.mainFrame.importButton.setEnabled(false);
        this.mainFrame.trashButton.setEnabled(false);
        this.mainFrame.closeButton.setEnabled(false);
        // Id -1 makes the loading step below use findByListId with list 0 instead of findByGroup.
        this.mainFrame.selectedFolderId = -1;
        this.mainFrame.selectedFolderRootId = -1;
        this.mainFrame.recipientFilter = 0;
      }
    } else if (selectedNode.isRoot()) {
      // root folder selected
      this.mainFrame.addButton.setEnabled(true);
      this.mainFrame.editButton.setEnabled(false);
      this.mainFrame.deleteButton.setEnabled(false);
      this.mainFrame.exportButton.setEnabled(false);
      this.mainFrame.restoreButton.setEnabled(false);
      this.mainFrame.importButton.setEnabled(false);
      this.mainFrame.trashButton.setEnabled(false);
      this.mainFrame.closeButton.setEnabled(false);
      // The root is stored as folder 0 with root id 1 and filter 1, so the table is loaded through
      // findByGroup(connection, 0, 1). This is the only case that enables the add button.
      this.mainFrame.selectedFolderId = 0;
      this.mainFrame.selectedFolderRootId = 1;
      this.mainFrame.recipientFilter = 1;
    } else {
      // inner folder that is neither root nor leaf selected
      this.mainFrame.addButton.setEnabled(false);
      this.mainFrame.editButton.setEnabled(false);
      this.mainFrame.deleteButton.setEnabled(false);
      this.mainFrame.exportButton.setEnabled(false);
      this.mainFrame.restoreButton.setEnabled(false);
      this.mainFrame.importButton.setEnabled(false);
      this.mainFrame.trashButton.setEnabled(false);
      this.mainFrame.closeButton.setEnabled(false);
      // Inner nodes are handled like non-group leaves: folder -1 and filter 0, so the table shows
      // the recipients found by findByListId with list 0.
      this.mainFrame.selectedFolderId = -1;
      this.mainFrame.selectedFolderRootId = -1;
      this.mainFrame.recipientFilter = 0;
    }
    
    // populate recipient table based on selected folder
    Connection connection = null;
    ArrayList<Recipient> recipients;
    try {
      // The connection is opened only after the ids and filter are updated, so the query below
      // uses the values just stored on the dialog.
      connection = DatabaseConnector.openDefaultConnection();
      if (this.mainFrame.selectedFolderId == -1) {
        recipients = Recipient.findByListId(connection, 0);
        this.mainFrame.tableModel.setRows(recipients);
      } else {
        recipients =
            Recipient.findByGroup(connection, this.mainFrame.selectedFolderId,
                this.mainFrame.recipientFilter);
        this.mainFrame.tableModel.setRows(recipients);
      }
      // Listeners are told the whole data set changed, so every row repaints. The contacts list is
      // cleared because its entries referred to rows of the previous folder.
      this.mainFrame.tableModel.fireTableDataChanged();
      this.mainFrame.contacts.clear();
    } catch (DatabaseException exception) {
      // Rows of the previous folder do not belong to the new selection.
      this.mainFrame.tableModel.setRows(new ArrayList<Recipient>());
      this.mainFrame.tableModel.fireTableDataChanged();
      this.mainFrame.contacts.clear();
    } finally {
      // The connection is still null if opening it failed, so close is attempted only on an opened
      // connection, after both success and a DatabaseException.
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException closeException) {
          // nothing more can be done with a connection that fails to close
        }
      }
    }
  }
  
}
