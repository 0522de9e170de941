/*
 * Each run builds a new ContactDialog over the main frame with the frame's message bundle and
 * shows it.
 */
package com.garsazo.robomail.app;

/**
 * Show contact details.
 */
class ShowAboutDialogAction implements Runnable {
   final CommandListener frame;

   ShowAboutDialogAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   public void run() {
      (new ContactDialog(frame.frame, frame.frame.messages)).setVisible(true);
   }
}
