/*
 * Each run only calls quit on the main frame reached through the listener given at construction.
 */
package com.garsazo.robomail.app;

class ShowTemplatesAction implements Runnable {
   final CommandListener frame;
   
   ShowTemplatesAction(final CommandListener frame1) {
      super();
      this.frame=frame1;
   }

   public void run() {
      frame.frame.quit();
   }   
}
