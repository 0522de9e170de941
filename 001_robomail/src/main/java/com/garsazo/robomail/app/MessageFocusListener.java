/*
 * Requests keyboard focus for the given OK button when the window first opens; the JDialog-owned
 * MessageDialog constructor registers it.
 */
package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

class MessageFocusListener extends WindowAdapter
   {
   final MessageDialog owner;
   private final JButton okButton;

   MessageFocusListener(MessageDialog owner, JButton okButton)
      {
      super();
      this.owner = owner;
      this.okButton = okButton;
      }
      
   public void windowOpened(WindowEvent w)
      {
      okButton.requestFocus();
      } 
      
   }
