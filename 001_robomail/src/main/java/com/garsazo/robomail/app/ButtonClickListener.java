/*
 * Forwards every action event it receives to one fixed button by calling its doClick, so that
 * button's own listeners run as if it had been pressed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonClickListener implements ActionListener {
  
  final AddressBookDialog mainFrame;
  private final JButton button;
  
  ButtonClickListener(final AddressBookDialog mainFrame, final JButton button) {
    this.mainFrame = mainFrame;
    this.button = button;
  }
  
  @Override
  public void actionPerformed(final ActionEvent evt) {
    this.button.doClick();
  }
  
}
