/*
 * Shows a RestoreDialog. If the user confirms, hands the chosen archive path and the
 * keep-existing-folder choice to a RestoreProgressThread. The thread also gets a new modal dialog
 * owned by the main frame. The thread is started rather than run here, so the modal dialog's
 * blocking setVisible holds that thread and not the caller.
 */
package com.garsazo.robomail.app;

import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Restores the data folder from a backup archive.
 */
class RestoreAction implements Runnable {
   final CommandListener frame;

   RestoreAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }
   @Override
   public void run() {
      final ArrayList<String> extensions = new ArrayList<String>();
      extensions.add("zip");
      final RestoreDialog rdl = new RestoreDialog(frame.frame,
            frame.frame.messages);
      rdl.display();
      if (rdl.isConfirmed()) {
         final String restorePath = rdl.getRestoreFile();
         // When true, the worker first copies the whole data folder to a dated sibling folder
         // before replacing anything.
         final boolean backupFirst = rdl.isKeepExistingFolder();
         final JDialog dialog = new JDialog(frame.frame, true);
         final RestoreProgressThread t =
                 new RestoreProgressThread(this,dialog, restorePath,backupFirst);
         t.start();
      }
   }
}
