/*
 * Requests keyboard focus for the OK button it was given when the window is first opened;
 * MessageDialog's full constructor registers it with that dialog's OK button.
 */
package com.garsazo.robomail.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

class FocusOnOpenListener extends WindowAdapter
   {
   final MessageDialog owner;
   private final JButton okButton;

   FocusOnOpenListener(MessageDialog owner, JButton okButton)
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
