/*
 * Shows a progress dialog on a separate thread while the backup runs. It builds a new
 * indeterminate bar labelled with the localized backup-in-progress text and stores it in the
 * static MainFrame.progressBar, so each backup replaces the bar left by the one before. It then
 * sizes the dialog, centres it on the main frame reached through owner.owner.frame, starts a
 * BackupWorker2 and only then shows the dialog. The worker has to start first because setVisible
 * on a modal dialog does not return until the dialog is closed.
 */
package com.garsazo.robomail.app;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

class BackupProgressThread extends Thread {
   private final JDialog dialog;
   private final String backupPath;
   final BackupTask owner;
   BackupProgressThread(final BackupTask owner, final JDialog dialog, final String backupPath) {
      super();
      this.owner = owner;
      this.dialog = dialog;
      this.backupPath = backupPath;
   }

   public void run() {
      // setUndecorated throws IllegalComponentStateException once the dialog is displayable, so it
      // must come before pack.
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
         owner.owner.frame.messages.getString("ccFrame.backupInProgress"));
      dialog.add(MainFrame.progressBar);
      dialog.setLocation(
         owner.owner.frame.getToolkit().getScreenSize().width / 2 -
            owner.owner.frame.getWidth() / 2,
         owner.owner.frame.getToolkit().getScreenSize().height / 2 -
            owner.owner.frame.getHeight()/2);
      dialog.pack();
      dialog.setLocationRelativeTo(owner.owner.frame);
      final BackupWorker2 w = new BackupWorker2(this,this.backupPath, this.dialog);
      w.execute();
      dialog.setVisible(true);
   }
}
