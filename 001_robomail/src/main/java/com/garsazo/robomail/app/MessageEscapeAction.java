/*
 * Disposes the given MessageDialog when invoked; the JDialog-owned MessageDialog constructor binds
 * it to the Escape key.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MessageEscapeAction extends AbstractAction
   {
   final MessageDialog owner;
      
   MessageEscapeAction(MessageDialog owner)
      {
      super();
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }

   }
