/*
 * Each run opens a new UnregisteredLicenseDialog over the main frame, passing the frame's message
 * bundle for its texts.
 */
package com.garsazo.robomail.app;

class ShowOptionsDialogAction implements Runnable {
   final CommandListener frame;

   ShowOptionsDialogAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   @Override
   public void run() {
        UnregisteredLicenseDialog details = new UnregisteredLicenseDialog(frame.frame,
                frame.frame.messages);
        details.setVisible(true);
   }
}
