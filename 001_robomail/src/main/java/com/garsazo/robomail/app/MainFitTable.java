/*
 * A table that reports it tracks the viewport height while its preferred height is below its
 * parent's height. It therefore stretches to fill a short view and scrolls once its rows are
 * taller.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;

@SuppressWarnings("serial")
class MainFitTable extends JTable {
  
  final AddressBookDialog mainFrame;
  
  MainFitTable(final AddressBookDialog mainFrame, final int rowCount, final int columnCount) {
    super(rowCount, columnCount);
    this.mainFrame = mainFrame;
  }
  
  @Override
  public boolean getScrollableTracksViewportHeight() {
    if (getPreferredSize().height < getParent().getHeight()) {
      return true;
    }
    return false;
  }
  
}
