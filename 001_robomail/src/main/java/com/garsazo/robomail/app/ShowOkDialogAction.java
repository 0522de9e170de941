/*
 * Each run builds a new ZoomDialog over the main frame with the frame's message bundle and calls
 * display.
 */
package com.garsazo.robomail.app;

class ShowOkDialogAction implements Runnable {
   final CommandListener frame;

   ShowOkDialogAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   public void run() {
      final ZoomDialog ldl = new ZoomDialog(frame.frame,
              frame.frame.messages);
      ldl.display();

   }
}
