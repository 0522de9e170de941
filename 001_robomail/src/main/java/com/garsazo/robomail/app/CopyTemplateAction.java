/*
 * Marks the selected template as copied. It turns pasting on, stores the template's id in lastTick
 * for DuplicateTemplateAction to use, and flashes a splash naming the recipient. With no selection
 * it only prompts the user to select a template.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.MessageSplash;

class CopyTemplateAction implements Runnable {
   final CommandListener frame;

   CopyTemplateAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   public void run() {
      if (frame.frame.templateStore != null) {
         frame.frame.pasteEnabled = true;
         frame.frame.lastTick = frame.frame.templateStore.getId();
         new MessageSplash(frame.frame, frame.frame.templateStore.
            getRecipient() + " " +
            frame.frame.messages.getString("ccFrame.templateCopied2")).start();
      }
      else {         
    	  new MessageSplash(frame.frame,frame.frame.messages.
            getString("ccFrame.selectTemplate")).start();
      }
   }
}
