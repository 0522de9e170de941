/*
 * Opens one fixed documentation page in the browser through BrowserLauncher; run never reads the
 * held frame.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BrowserLauncher;

/**
 * Open an online doc page.
 */
class OnlineDocsAction implements Runnable {
   final CommandListener frame;

   OnlineDocsAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   public void run() {
         BrowserLauncher.openLocation(
                 "https://www.vendor.example/robomail/doc/");
   }

}
