/*
 * Each run calls the main frame's checkRegistration on whichever thread invokes this Runnable.
 */
package com.garsazo.robomail.app;

class ReloadFrameAction implements Runnable {
   final CommandListener frame;

   ReloadFrameAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   @Override
   public void run() {
      frame.frame.checkRegistration();
   }
}
