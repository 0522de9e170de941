/*
 * Opens a DetailsDialog on the selected template and reloads the table only when the dialog
 * reports a save. Without a selection it shows the select-template prompt instead.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.MessageSplash;

/**
 * Shows the details dialog for the selected template.
 */
class MergeDialogAction implements Runnable {
   final CommandListener frame;

   MergeDialogAction(final CommandListener frame) {
      this.frame = frame;
   }
   public void run() {
      if (frame.frame.templateStore != null) {
         final DetailsDialog mdlg = new DetailsDialog(frame.frame,
            frame.frame.messages, frame.frame.templateStore);
         mdlg.buildContent();
         // Skipping the reload after a cancel leaves the table and its selection as they were.
         if (mdlg.isSaved()) {
            frame.frame.reloadTable();
         }
      } else {        
    	  new MessageSplash(frame.frame, frame.frame.messages.
            getString("ccFrame.selectTemplate")).start();
      }
   }
   
}
