package com.garsazo.robomail.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Shows the group pop-up menu on a right-click in the group tree.
 */
class GroupTreePopupAdapter extends MouseAdapter {
  
  final AddressBookDialog mainFrame;
  
  GroupTreePopupAdapter(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void mouseClicked(final MouseEvent event) {
    if (event.getButton() == MouseEvent.BUTTON3) {
      // Right-click first selects the node under the pointer, so the rebuilt menu acts on it.
      TreePath path = this.mainFrame.tree.getPathForLocation(event.getX(), event.getY());
      if (path != null) {
        this.mainFrame.tree.setSelectionPath(path);
      }
      this.mainFrame.buildGroupMenu();
      this.mainFrame.groupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
  }
  
}
