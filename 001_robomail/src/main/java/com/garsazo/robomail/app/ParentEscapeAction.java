/*
 * Action that disposes the AboutDialog it was built with each time it is performed.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ParentEscapeAction extends AbstractAction
   {
   final AboutDialog owner;
      
   ParentEscapeAction(AboutDialog owner)
      {
      super();
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }

   }
