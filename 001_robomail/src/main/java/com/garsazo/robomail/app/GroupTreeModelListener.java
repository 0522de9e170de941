package com.garsazo.robomail.app;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Listens to the group tree model. The tree is not editable: groups are added, renamed and moved
 * through AddressBookActionListener, which also writes them to the database, so nothing is left
 * to do here.
 */
class GroupTreeModelListener implements TreeModelListener {
  
  final AddressBookDialog mainFrame;
  
  GroupTreeModelListener(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void treeNodesChanged(final TreeModelEvent event) {
  }
  
  @Override
  public void treeNodesInserted(final TreeModelEvent event) {
  }
  
  @Override
  public void treeNodesRemoved(final TreeModelEvent event) {
  }
  
  @Override
  public void treeStructureChanged(final TreeModelEvent event) {
  }
  
}
