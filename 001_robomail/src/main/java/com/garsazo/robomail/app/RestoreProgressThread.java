package com.garsazo.robomail.app;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Shows the restore progress dialog on its own thread. It stores a new indeterminate bar labelled
 * with the localized restore-in-progress text in the static MainFrame.progressBar, then sizes and
 * centres the dialog on the main frame reached through owner.frame.frame. A RestoreWorker starts
 * before the dialog is shown. RestoreAction creates this dialog modal, so setVisible blocks here
 * until the worker's done disposes it.
 */
class RestoreProgressThread extends Thread {
   private final JDialog dialog;
   private final String restorePath;
   private final boolean backupFirst;
   final RestoreAction owner;
   RestoreProgressThread(final RestoreAction owner,final JDialog dialog, final String restorePath, final boolean backupFirst) {
      super();
      this.owner = owner;
      this.dialog = dialog;
      this.restorePath = restorePath;
      this.backupFirst = backupFirst;
   }

   public void run() {
      // Must precede pack, since setUndecorated throws IllegalComponentStateException on a
      // displayable dialog.
      dialog.setUndecorated(true);
      MainFrame.progressBar = new JProgressBar();
      final Dimension dim = MainFrame.progressBar.getPreferredSize();
      // Overriding the preferred size makes pack produce a 300 by 80 bar.
      dim.width = 300;
      dim.height = 80;
      MainFrame.progressBar.setPreferredSize(dim);
      MainFrame.progressBar.setIndeterminate(true);
      MainFrame.progressBar.setStringPainted(true);
      MainFrame.progressBar.setString(
         owner.frame.frame.messages.getString("ccFrame.restoreInProgress"));
      dialog.add(MainFrame.progressBar);
      dialog.setLocation(
           owner.frame.frame.getToolkit().getScreenSize().width / 2 -
            owner.frame.frame.getWidth() / 2,
         owner.frame.frame.getToolkit().getScreenSize().height / 2 -
            owner.frame.frame.getHeight()/2);
      dialog.pack();
      dialog.setLocationRelativeTo(owner.frame.frame);
      final RestoreWorker w = new RestoreWorker(this,this.restorePath,this.backupFirst,this.dialog);
      w.execute();
      dialog.setVisible(true);
   }

}
