/*
 * Handles the address-book dialog's window-close request by storing its layout through saveLayout
 * and then disposing the dialog, matching the cancel button.
 */
package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {
  
  final AddressBookDialog mainFrame;
  
  MainWindowCloseListener(final AddressBookDialog owner) {
    this.mainFrame = owner;
  }
  
  @Override
  public void windowClosing(final WindowEvent we) {
    this.mainFrame.saveLayout();
    this.mainFrame.dispose();
  }
  
}
