/*
 * A table that reports it tracks the viewport height whenever its preferred height is smaller than
 * its parent's height, so short content is stretched to fill the visible area.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;

@SuppressWarnings("serial")
class SecondaryFitTable extends JTable {
  
  final AddressBookDialog mainFrame;
  
  SecondaryFitTable(final AddressBookDialog mainFrame, final int rowCount, final int columnCount) {
    super(rowCount, columnCount);
    this.mainFrame = mainFrame;
  }
  
  @Override
  public boolean getScrollableTracksViewportHeight() {
    if (this.getPreferredSize().height < this.getParent().getHeight()) {
      return true;
    }
    return false;
  }
  
}
