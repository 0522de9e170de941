/*
 * Each run opens the order page through LicenseManager, always with the fixed arguments software,
 * menubar and inhouse.
 */
package com.garsazo.robomail.app;

class TrackMenuUsageAction implements Runnable {
   final CommandListener frame;

   
   TrackMenuUsageAction(final CommandListener frame) {
      super();
      this.frame = frame;
     
   }

   public void run() {
       LicenseManager.openOrderPage("software",
           "menubar", "inhouse");
   }
}
