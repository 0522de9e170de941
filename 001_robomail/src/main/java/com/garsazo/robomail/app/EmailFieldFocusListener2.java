package com.garsazo.robomail.app;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Nothing restores the placeholder when focus leaves the field.
 */
class EmailFieldFocusListener2 implements FocusListener {
  
  final AddressBookDialog mainFrame;
  private final JTextField emailField;
  
  EmailFieldFocusListener2(final AddressBookDialog mainFrame, final JTextField field) {
    this.mainFrame = mainFrame;
    this.emailField = field;
  }
  
  /**
   * Invoked when a Component gains the keyboard focus.
   * @param event the focus event
   */
  @Override
  public void focusGained(final FocusEvent event) {
    // remove placeholder text and make font black for entering email address
    if (emailField.getText().equals("email address ...")) {
      // Only the exact placeholder is cleared, so typed text survives refocus; the literal must
      // match the check in SearchEmailListener.
      emailField.setText("");
      emailField.setForeground(Color.BLACK);
    }
    
  }
  
  /**
   * Invoked when a Component loses the keyboard focus.
   * @param event the focus event
   */
  @Override
  public void focusLost(final FocusEvent event) {
  }
  
}
