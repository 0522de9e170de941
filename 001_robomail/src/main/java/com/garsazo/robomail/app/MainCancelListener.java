/*
 * Handles the address-book dialog's cancel button: it saves the layout first and then disposes the
 * dialog, the same order used when the window is closed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainCancelListener implements ActionListener {
  
  final AddressBookDialog mainFrame;
  
  MainCancelListener(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    this.mainFrame.saveLayout();
    this.mainFrame.dispose();
  }
  
}
