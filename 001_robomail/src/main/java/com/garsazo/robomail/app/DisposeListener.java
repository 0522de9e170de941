/*
 * Disposes the given MessageDialog when its action fires; MessageDialog's full constructor uses it
 * for OK when no listener is passed in.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener
   {
   final MessageDialog owner;

   DisposeListener(MessageDialog owner)
      {
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }
   }
