/*
 * Disposes the given MessageDialog when its action fires; the JDialog-owned MessageDialog
 * constructor uses it when no OK listener is given.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDisposeListener implements ActionListener
   {
   final MessageDialog owner;

   MessageDisposeListener(MessageDialog owner)
      {
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }
   }
