/*
 * Each run calls the main frame's checkForUpdates and does nothing else.
 */
package com.garsazo.robomail.app;

class RefreshAction implements Runnable {

   final CommandListener frame;
   RefreshAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }
   public void run() {
     frame.frame.checkForUpdates();
   }
}
