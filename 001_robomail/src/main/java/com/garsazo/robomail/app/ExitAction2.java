/*
 * Closes the address-book dialog. saveLayout runs first, so the layout state is written before
 * dispose releases the dialog.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitAction2 extends AbstractAction {
  
  final AddressBookDialog mainFrame;
  
  ExitAction2(final AddressBookDialog mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    this.mainFrame.saveLayout();
    this.mainFrame.dispose();
  }
  
}
