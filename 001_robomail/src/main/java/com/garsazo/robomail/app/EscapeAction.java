/*
 * Key-bound action that disposes the given MessageDialog; MessageDialog's full constructor binds
 * it to the Escape key.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeAction extends AbstractAction
   {
   final MessageDialog owner;
      
   EscapeAction(MessageDialog owner)
      {
      super();
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }

   }
