/*
 * Runs the backup off the event thread and reports the result on it. backupDatabase sends a
 * Shutdown statement over a default connection and zips the whole data folder at
 * MainLauncher.dataPath into the chosen file. done closes the progress dialog. On success it
 * confirms and records the path and time in AppConfig; on failure it deletes the target and shows
 * an error. The succeeded flag carries the outcome from the background step to done.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.ZipBackup;

class BackupWorker2 extends SwingWorker {
   private final JDialog dialog;
   private final String backupPath;
   /**
    * Written on the worker thread and read in done on the event thread.
    */
   private boolean succeeded = false;
   private File backupFile;
   final BackupProgressThread owner; 
   /**
    * The wait cursor is reset after the try block, so it is restored whether or not an
    * SQLException was caught.
    */
   protected Void backupDatabase() {
      try {
         this.owner.owner.owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         final Connection conn0 = DatabaseConnector.openDefaultConnection();
         final PreparedStatement stmnt = conn0.
               prepareStatement("Shutdown");
            stmnt.executeUpdate();
            stmnt.close();
         conn0.close();
         // succeeded is set only after this returns, so a failure in the shutdown step leaves it
         // false.
         ZipBackup.zipDirectory(new File(MainLauncher.dataPath), this.backupFile,true);
         this.succeeded = true;
         final Connection conn = DatabaseConnector.openDefaultConnection();
            conn.commit();
         conn.close();  
      }
      catch (SQLException e) {
         e.printStackTrace();
      }

      this.owner.owner.owner.frame.setCursor(
              Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return null;
      }

   /**
    * Runs on the event dispatch thread after doInBackground ends. Disposing the dialog here closes
    * the progress display that BackupProgressThread opened.
    */
   @Override
   protected void done() {
      owner.owner.owner.frame.validate();
      owner.owner.owner.frame.repaint();
      dialog.dispose();   
      this.owner.owner.owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (succeeded) {
         final String[] message = {owner.owner.owner.frame.messages.getString("ccFrame.backuped")};
         final MessageDialog d = new MessageDialog(owner.owner.owner.frame,
                 owner.owner.owner.frame.messages, owner.owner.owner.frame.messages.
                 getString("ccFrame.backup"), owner.owner.owner.frame.messages.
                 getString("ccFrame.backup"), message,
                 null, IconLoader.loadIcon("images/info32.png"));

         d.setVisible(true);
         // The configuration writes use their own connection, which finally closes even when a
         // store fails. A DatabaseException skips the remaining store and is only logged.
         Connection conn = null;
         try {
        	conn = DatabaseConnector.openDefaultConnection();
            final AppConfig cf = new AppConfig();
            // One AppConfig object is reused for both keys, with its name and value reset before
            // each store.
            cf.setKeyName("MANUAL_BACKUP_FILE");
            cf.setKeyValue(backupPath);
            cf.store(conn);
            // Record the time.
            cf.setKeyName("MANUAL_BACKUP_TIME");
            cf.setKeyValue(AppUtils.formatTimestamp(new Timestamp(
                    System.currentTimeMillis()), "Y-M-D h:m:s"));
            cf.store(conn);
         } catch (DatabaseException e1) {
            e1.printStackTrace();
          }
         finally {
            if (conn != null) {
               try {
                  conn.close();
               } catch (SQLException e1) {
                  e1.printStackTrace();
               }
            }
         }
      }
      else {
         // Removes the target file so no partial archive remains under the chosen name.
         // File.delete returns false instead of throwing when the file does not exist.
         backupFile.delete();
         final String[] message = {owner.owner.owner.frame.messages.getString("ccFrame.backupCannotComplete")};
         final MessageDialog d = new MessageDialog(owner.owner.owner.frame,
                 owner.owner.owner.frame.messages, owner.owner.owner.frame.messages.
                 getString("ccFrame.backupFails"), owner.owner.owner.frame.messages.
                 getString("ccFrame.backupFails"), message,
                 null, IconLoader.loadIcon("images/info32.png"));

         d.setVisible(true);
      }
      
     
   }

   /**
    * backupFile is derived from backupPath once here; the path string itself is kept for the
    * MANUAL_BACKUP_FILE value.
    */
   BackupWorker2(final BackupProgressThread owner,final String backupPath, final JDialog dialog) {
      super();
      this.owner = owner;
      this.backupPath = backupPath;
      this.dialog = dialog;
      this.backupFile = new File(backupPath);
   }

   /**
    * Always returns null, because the outcome travels through succeeded.
    */
   @Override
   protected Object doInBackground() {
      return backupDatabase();
   }

   }
