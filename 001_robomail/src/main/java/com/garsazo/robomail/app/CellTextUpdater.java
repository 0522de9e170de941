/*
 * Hooks a ColumnWidthListener to a table so that each width string handed to saveWidths is written
 * into the address-book dialog's columnWidths field.
 */
package com.garsazo.robomail.app;

import javax.swing.JTable;

class CellTextUpdater extends ColumnWidthListener {
  
  final AddressBookDialog mainFrame;
  
  CellTextUpdater(final AddressBookDialog mainFrame, final JTable table) {
    super(table);
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void saveWidths(final String widthStr) {
    this.mainFrame.columnWidths = widthStr;
  }
}
