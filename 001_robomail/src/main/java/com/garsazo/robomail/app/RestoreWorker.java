/*
 * Restores the data folder from a zip archive on a worker thread and reports on the event thread.
 * restoreDatabase shuts the database down, keeps the license text, and can first copy the data
 * folder to a dated sibling. It moves five folders and four files into temp and unpacks the
 * archive. Success requires two database files afterwards; the saved license text is then written
 * back. Otherwise the unpacked items are deleted and the moved ones return. done reports and, on
 * success, replaces the main frame with a fresh launch.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.FileUtil;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.ZipBackup;

/**
 * This class shuts down the database, then restores the data folder
 * from a backup archive.
 */
class RestoreWorker extends SwingWorker {
   private final JDialog dialog;
   /**
    * Set on the worker thread and read in done. It stays false if any step throws or if either
    * database file is missing after unpacking.
    */
   private boolean succeeded = false;
   private File restoreFile;
   private boolean backupFirst;
   final RestoreProgressThread owner;
   /**
    * The wait cursor set here is reset after both catch blocks, so it is restored on every path
    * that returns.
    */
   protected Void restoreDatabase() {
      try {
         this.owner.owner.frame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         // Get the connection.
         final Connection conn0 = DatabaseConnector.openDefaultConnection();
         final PreparedStatement stmnt = conn0.
               prepareStatement("Shutdown");
            stmnt.executeUpdate();
            stmnt.close();
         conn0.close();
         // Save the current license.
         final File f0 = new File(AppConfig.getPath("license.properties"));
         final String s = FileUtil.readText(f0);
         // Builds a year-month-day suffix with month and day zero-padded. For month index 2 and
         // day 5, the +1 gives 3, which pads to 03, and the day pads to 05, so the suffix ends in
         // 0305. The copy goes to the data path plus a hyphen and that suffix.
         if (backupFirst) {
            final Calendar calendar = Calendar.getInstance();
            String str = ("" + calendar.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, hence the +1 before the padding check.
            if (calendar.get(Calendar.MONTH) + 1 < 10) {
               str += ("0" + (calendar.get(Calendar.MONTH) + 1));
            }
            else {
               str += (calendar.get(Calendar.MONTH) + 1);
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
               str += ("0" +
                       calendar.get(Calendar.DAY_OF_MONTH));
            }
            else {
               str += calendar.get(Calendar.DAY_OF_MONTH);
            }
            // Two restores on the same day produce the same folder name, which is why the target
            // goes through deleteContents before the copy.
            FileUtil.deleteContents(new File(MainLauncher.dataPath + "-" + str));
            FileUtil.copyRecursively(new File(MainLauncher.dataPath),
              new File(MainLauncher.dataPath + "-" + str));
         }
         final File tempFolder = new File(AppConfig.getPath("temp"));
         // Cleared first so that only items moved next are present when they are moved back on
         // failure.
         FileUtil.deleteContents(tempFolder);
         // Only these five folders and four files are set aside; anything else in the data folder
         // stays in place while the archive unpacks over it.
         FileUtil.moveDirectory(new  File(MainLauncher.dataPath,"db"),tempFolder,true);
         FileUtil.moveDirectory(new  File(MainLauncher.dataPath,"cxsl"),tempFolder,true);
         FileUtil.moveDirectory(new  File(MainLauncher.dataPath,"log"),tempFolder,true);
         FileUtil.moveDirectory(new  File(MainLauncher.dataPath,"resource"),tempFolder,true);
         FileUtil.moveDirectory(new  File(MainLauncher.dataPath,"sent"), tempFolder, true);
         FileUtil.moveFile(new File(MainLauncher.dataPath,"_preview.html"), tempFolder, true);
         FileUtil.moveFile(new File(MainLauncher.dataPath,"Disclaimer.txt"), tempFolder, true);
         FileUtil.moveFile(new File(MainLauncher.dataPath,"license.properties"), tempFolder, true);
         FileUtil.moveFile(new File(MainLauncher.dataPath,"Readme.txt"), tempFolder, true);
         // The archive is unpacked into the data folder after the listed items have been moved
         // out. An archive that cannot be read leaves the db files missing, so the items are put
         // back below.
         try { ZipBackup.unzipArchive(restoreFile,new  File(MainLauncher.dataPath),true); } catch (Exception e) { e.printStackTrace(); }
         // Success is judged only by whether both files exist under the db path after unpacking;
         // their contents are not checked.
         final File f1 = new File(AppConfig.getPath("db"),"robomail.script");
         final File f2 = new File(AppConfig.getPath("db"),"robomail.properties");
         if (f1.exists() && f2.exists()) {
            this.succeeded = true;
            // On the failure path the original license file comes back from temp instead.
            FileUtil.writeText(f0,s);
         }
         else {
            // Restore the previous copy.
            this.succeeded = false;
            // The unpacked items are removed first, so the originals moved back from temp do not
            // land on top of partly restored folders.
            FileUtil.deleteRecursively(new File(MainLauncher.dataPath,"db"));
            FileUtil.deleteRecursively(new File(MainLauncher.dataPath,"cxsl"));
            FileUtil.deleteRecursively(new File(MainLauncher.dataPath,"log"));
            FileUtil.deleteRecursively(new File(MainLauncher.dataPath,"resource"));
            FileUtil.deleteRecursively(new File(MainLauncher.dataPath,"sent"));
            (new File(MainLauncher.dataPath,"_preview.html")).delete();
            (new File(MainLauncher.dataPath,"Disclaimer.txt")).delete();
            (new File(MainLauncher.dataPath,"license.properties")).delete();
            (new File(MainLauncher.dataPath,"Readme.txt")).delete();
            // These moves mirror the earlier ones into temp, item by item.
            FileUtil.moveDirectory(new  File(tempFolder,"db"),
                    new File(MainLauncher.dataPath),true);
            FileUtil.moveDirectory(new  File(tempFolder,"cxsl"),
                    new File(MainLauncher.dataPath), true);
            FileUtil.moveDirectory(new  File(tempFolder,"log"),
                    new File(MainLauncher.dataPath), true);
            FileUtil.moveDirectory(new  File(tempFolder,"resource"),
                    new File(MainLauncher.dataPath), true);
            FileUtil.moveDirectory(new  File(tempFolder,"sent"),
                    new File(MainLauncher.dataPath),true);
            FileUtil.moveFile(new File(tempFolder,"_preview.html"),
                    new File(MainLauncher.dataPath), true);
            FileUtil.moveFile(new File(tempFolder, "Disclaimer.txt"),
                    new File(MainLauncher.dataPath), true);
            FileUtil.moveFile(new File(tempFolder, "license.properties"),
                    new File(MainLauncher.dataPath), true);
            FileUtil.moveFile(new File(tempFolder, "Readme.txt"),
                    new File(MainLauncher.dataPath), true);
         }
         } catch (IOException e) {
          // An exception ends the restore with succeeded false.
          e.printStackTrace();
         } catch (SQLException e) {
          // The only SQL calls are the shutdown steps, which run before anything is moved, so this
          // path leaves the data folder untouched.
          e.printStackTrace();
         }

      this.owner.owner.frame.frame.setCursor(
              Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return null;
    }

   /**
    * Runs on the event dispatch thread. On success the main frame is disposed and a new
    * MainLauncher is launched with an empty argument array, so the application starts over on the
    * restored folder.
    */
   @Override
   protected void done() {
      this.owner.owner.frame.frame.validate();
      owner.owner.frame.frame.repaint();
      dialog.dispose();
      if (succeeded) {
         this.owner.owner.frame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         final String[] message = {owner.owner.frame.frame.messages.getString("ccFrame.restored")};
         final MessageDialog d = new MessageDialog(owner.owner.frame.frame,
                 owner.owner.frame.frame.messages, owner.owner.frame.frame.messages.
                 getString("ccFrame.restore"), owner.owner.frame.frame.messages.
                 getString("ccFrame.restore"), message,
                 null, IconLoader.loadIcon("images/info32.png"));

         d.setVisible(true);
         this.owner.owner.frame.frame.dispose();
         final MainLauncher launcher = new MainLauncher();
         launcher.launch(new String[0]);
      }
      else {
         this.owner.owner.frame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         final String[] message = {owner.owner.frame.frame.messages.getString("ccFrame.restoredFails")};
         final MessageDialog d = new MessageDialog(owner.owner.frame.frame,
                 owner.owner.frame.frame.messages, owner.owner.frame.frame.messages.
                 getString("ccFrame.restoredFailed"), owner.owner.frame.frame.messages.
                 getString("ccFrame.restoredFailed"), message,
                 null, IconLoader.loadIcon("images/info32.png"));

         d.setVisible(true);
      }
   }
   /**
    * The path is only wrapped in a File here. A missing or unreadable archive goes through the
    * caught unzip failure, leaves the db files missing, and ends in the rollback branch.
    */
   RestoreWorker(final RestoreProgressThread owner,final String restorePath, final boolean backupFirst, final JDialog dialog) {
      super();
      this.owner = owner;
      this.dialog = dialog;
      this.restoreFile = new File(restorePath);
      this.backupFirst = backupFirst;
   } 

   /**
    * Always returns null, because the outcome travels through succeeded.
    */
   @Override
   protected Object doInBackground() {
      return restoreDatabase();
   }
}
