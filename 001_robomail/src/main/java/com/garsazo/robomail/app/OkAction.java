/*
 * Disposes the given MessageDialog when invoked; MessageDialog's full constructor binds it to the
 * O key.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction
   {
   final MessageDialog owner;

   OkAction(MessageDialog owner)
      {
      super();
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }

   }
