/*
 * Turns each address book command string into database changes and tree or table updates on the
 * AddressBookDialog it holds. Group commands act on the selected tree node. Moving a group between
 * the wastebasket and the top level rewrites its parent id, commits and re-inserts the node, while
 * TRASH deletes the group's contacts and then the group. Contact commands use the dialog's
 * contacts list of selected ids, open the matching dialog and reload the table when that dialog
 * reports success. Each database change opens its own default connection and commits once before
 * closing it.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.AddressEntry;
import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.ConfirmDialog;
import com.garsazo.robomail.util.DatabaseConnector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Dispatches the address book's toolbar and pop-up menu commands. Groups with parent id 0 sit in
 * the wastebasket, groups with parent id 1 at the top level. An unknown command does nothing, and
 * any exception from a branch is printed.
 */
class AddressBookActionListener implements ActionListener {

  final AddressBookDialog mainFrame;

  AddressBookActionListener(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    final String actionCommand = e.getActionCommand();
    try {
      // A new group is added under the root only when its dialog is confirmed; cancelling leaves
      // the tree untouched.
      if (actionCommand.equals("ADD_GROUP")) {
        GroupEditDialog dialog = new GroupEditDialog(this.mainFrame.owner, this.mainFrame.messages);
        dialog.showDialog();
        if (dialog.isConfirmed()) {
          this.mainFrame.addRootNode(dialog.getGroup());
        }
      } else if (actionCommand.equals("RENAME_GROUP")) {
        this.mainFrame.editSelectedGroup();
      } else if (actionCommand.equals("DELETE_GROUP")) {
        // Deleting a group only moves it under the wastebasket, and RESTORE brings it back with
        // parent id 1.
        this.moveSelectedGroup(0);
      } else if (actionCommand.equals("RESTORE")) {
        this.moveSelectedGroup(1);
      } else if (actionCommand.equals("TRASH")) {
        MessageGroup group = this.getSelectedGroup();
        // getSelectedGroup gives null for the root and the wastebasket, so TRASH on them does
        // nothing.
        if (group != null) {
          // Deletes the group for good together with its contacts.
          Connection connection = DatabaseConnector.openDefaultConnection();
          // The contacts, keyed by the group id, are deleted first and the group row after them; a
          // single commit covers both.
          Recipient.deleteById(connection, group.getId());
          group.delete(connection);
          connection.commit();
          connection.close();
          // The tree changes only after the commit, and the wastebasket node is selected in place
          // of the removed node.
          this.mainFrame.removeSelectedNode();
          this.selectNode(this.mainFrame.wasteBasketNode);
        }
      } else if (actionCommand.equals("ADD_CONTACT") || actionCommand.equals("EDIT_CONTACT")) {
        // A contact id of 0 adds a contact to the selected group.
        long contactId = 0;
        if (actionCommand.equals("EDIT_CONTACT")) {
          if (this.mainFrame.contacts.isEmpty()) {
            return;
          }
          // Editing uses the first selected id; ContactSelectionListener enables the edit button
          // only when exactly one contact is selected.
          contactId = (Long) this.mainFrame.contacts.get(0);
        }
        // The selected group is passed as the folder in which a new contact is placed.
        ContactDialog2 dialog = new ContactDialog2(this.mainFrame.owner, this.mainFrame.messages,
            contactId, this.mainFrame.selectedFolderId);
        dialog.showDialog();
        if (dialog.isAccepted()) {
          this.mainFrame.reloadContacts();
        }
      } else if (actionCommand.equals("DELETE_CONTACT")) {
        if (this.mainFrame.contacts.isEmpty()) {
          return;
        }
        ConfirmDialog confirm = new ConfirmDialog(this.mainFrame.owner, this.mainFrame.messages,
            this.mainFrame.messages.getString("tip.deletecontact"),
            this.mainFrame.messages.getString("ccFrame.confirmation"));
        // Nothing is deleted unless the user answers Yes.
        if (confirm.showDialog() == JOptionPane.YES_OPTION) {
          Connection connection = DatabaseConnector.openDefaultConnection();
          // Each selected id is deleted through a fresh Recipient that carries only that list id,
          // all in one transaction; with three rows selected, three deletes share the single
          // commit below.
          for (Object id : this.mainFrame.contacts) {
            Recipient recipient = new Recipient();
            recipient.setListId((Long) id);
            recipient.delete(connection);
          }
          connection.commit();
          connection.close();
          this.mainFrame.reloadContacts();
        }
      } else if (actionCommand.equals("IMPORT_CONTACT")) {
        ImportDialog2 dialog = new ImportDialog2(this.mainFrame.owner, this.mainFrame.messages,
            this.mainFrame.selectedFolderId);
        dialog.showDialog();
        if (dialog.isImported()) {
          this.mainFrame.reloadContacts();
        }
      } else if (actionCommand.equals("EXPORT_CONTACT_XLS") || actionCommand.equals("EXPORT_CONTACT_HTML")) {
        // Both export commands share this branch: EXPORT_CONTACT_XLS gives xls and the other gives
        // html, and the same value picks the exporter below.
        String format = actionCommand.equals("EXPORT_CONTACT_XLS") ? "xls" : "html";
        ExportDialog dialog = new ExportDialog(this.mainFrame.owner, this.mainFrame.messages, format);
        dialog.display();
        if (dialog.isConfirmed()) {
          if (format.equals("xls")) {
            // The export covers the selected group under the dialog's current recipientFilter and
            // is written to the path chosen in the dialog.
            Recipient.exportXls(this.mainFrame.selectedFolderId, this.mainFrame.recipientFilter,
                dialog.getFilePath());
          } else {
            Recipient.exportHtml(this.mainFrame.selectedFolderId, this.mainFrame.recipientFilter,
                dialog.getFilePath());
          }
        }
      } else if (actionCommand.equals("CONTACT_COLUMN")) {
        // The same eighteen field entries, in the same order, as AddressBookViewTask loads.
        String[] names = { "ADDRESS_NAME", "ADDRESS_JOBTITLE", "ADDRESS_ORGANIZATION", "ADDRESS_PHONE",
            "ADDRESS_FAX", "ADDRESS_EMAIL", "ADDRESS_WEBSITE", "ADDRESS_ADDRESS", "ADDRESS_EXTRA1",
            "ADDRESS_EXTRA2", "ADDRESS_EXTRA3", "ADDRESS_EXTRA4", "ADDRESS_EXTRA5", "ADDRESS_EXTRA6",
            "ADDRESS_EXTRA7", "ADDRESS_EXTRA8", "ADDRESS_EXTRA9", "ADDRESS_EXTRA10" };
        ArrayList list = new ArrayList();
        // All eighteen entries load on one connection, which is closed before the column dialog
        // opens; nothing is written here, so there is no commit.
        Connection connection = DatabaseConnector.openDefaultConnection();
        for (String name : names) {
          AddressEntry entry = new AddressEntry();
          entry.setName(name);
          entry.load(connection);
          list.add(entry);
        }
        connection.close();
        ColumnOptionDialog dialog = new ColumnOptionDialog(this.mainFrame, this.mainFrame.messages, list);
        dialog.display();
        // The table model reads the visible columns only when it is created, so the UI is rebuilt.
        if (dialog.isConfirmed()) {
          this.mainFrame.rebuildUi();
        }
      } else if (actionCommand.equals("CLOSE")) {
        // The layout is saved before the dialog is disposed, so closing through this command keeps
        // the current layout.
        this.mainFrame.saveLayout();
        this.mainFrame.dispose();
      }
    } catch (Exception ex) {
      // Any failure, including a database one, is printed and the command simply ends without
      // refreshing the tree or table.
      ex.printStackTrace();
    }
  }

  /**
   * Moves the selected group to the wastebasket (0) or back to the top level (1) and selects it
   * there.
   */
  private void moveSelectedGroup(final long parentId) throws Exception {
    MessageGroup group = this.getSelectedGroup();
    if (group == null) {
      return;
    }
    // The parent id is set on the object before the write, so the node re-added below carries the
    // new value.
    group.setParentId(parentId);
    Connection connection = DatabaseConnector.openDefaultConnection();
    group.update(connection);
    connection.commit();
    connection.close();
    this.mainFrame.removeSelectedNode();
    // With parentId 0 the group becomes a child of the wastebasket node; any other value re-adds
    // it at the top level, and the new node is selected either way.
    if (parentId == 0) {
      this.selectNode(this.mainFrame.addChildNode(this.mainFrame.wasteBasketNode, group));
    } else {
      this.selectNode(this.mainFrame.addRootNode(group));
    }
  }

  /**
   * The group of the selected tree node, or null when the node holds none (root, wastebasket).
   */
  private MessageGroup getSelectedGroup() {
    // getLastSelectedPathComponent returns null when nothing is selected.
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) this.mainFrame.tree.getLastSelectedPathComponent();
    // The instanceof test also rejects nodes whose user object is null.
    if (node == null || !(node.getUserObject() instanceof MessageGroup)) {
      return null;
    }
    return (MessageGroup) node.getUserObject();
  }

  /**
   * The selection listener then sets the buttons and loads the contacts for the node.
   */
  private void selectNode(final DefaultMutableTreeNode node) {
    // scrollPathToVisible expands the parents of the path and scrolls until the node shows, which
    // matters after a group is re-added under a collapsed wastebasket.
    TreePath path = new TreePath(node.getPath());
    this.mainFrame.tree.setSelectionPath(path);
    this.mainFrame.tree.scrollPathToVisible(path);
  }
}
