/*
 * Disposes the AttachmentDialog it was built with when its action fires, which ends that dialog's
 * modal showDialog call.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
   ActionListener method for the close button
*/
class CloseButtonListener implements ActionListener
   {
   final AttachmentDialog owner;

   CloseButtonListener(AttachmentDialog owner)
      {
      this.owner = owner;
      }

   public void actionPerformed(ActionEvent a)
      {
      owner.dispose();
      }

   }
