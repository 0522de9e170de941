package com.garsazo.robomail.app;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the group tree: groups show their name and count (MessageGroup.toString) with the leaf
 * icon, and the wastebasket keeps a folder icon even while it is empty.
 */
class GroupTreeCellRenderer extends DefaultTreeCellRenderer {
  
  final AddressBookDialog mainFrame;
  
  GroupTreeCellRenderer(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public Component getTreeCellRendererComponent(final JTree tree, final Object value,
      final boolean selected, final boolean expanded, final boolean leaf, final int row,
      final boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    if (value == this.mainFrame.wasteBasketNode) {
      this.setIcon(expanded ? this.getOpenIcon() : this.getClosedIcon());
    }
    return this;
  }
  
}
