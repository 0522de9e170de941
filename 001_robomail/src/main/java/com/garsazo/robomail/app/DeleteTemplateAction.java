/*
 * After a YES in the confirmation dialog, removes the template's send records, clears its sent
 * file and deletes its row, all on one connection. It then removes the id-named .xsl and log
 * files, commits, clears the selection and reloads the table. With nothing selected it only shows
 * the select-template prompt.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.ConfirmDialog;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.MessageSplash;

/**
 * Deletes the selected template together with its XSL and log files.
 */
class DeleteTemplateAction implements Runnable {
   final CommandListener frame;

   DeleteTemplateAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }
   public void run() {
      if (frame.frame.templateStore != null) {
         final ConfirmDialog confirm = new ConfirmDialog(frame.frame,
                 frame.frame.messages, frame.frame.messages.
                 getString("ccFrame.deleteTemplateConfirm"),
                 frame.frame.messages.getString("ccFrame.confirmation"));
         // Any answer other than YES, including closing the dialog, leaves everything untouched.
         if (confirm.showDialog() == JOptionPane.YES_OPTION) {
            // try-with-resources closes the connection if any step throws. On success the explicit
            // close runs first, and closing an already closed JDBC Connection does nothing.
            try (final Connection conn = DatabaseConnector.openDefaultConnection()) {

               // Dependent send records are removed before the template row, and every call reads
               // the id while templateStore is still set.
               SendRecord.deleteByTemplateId(conn, frame.frame.templateStore.getId());
               SentRecord.clearSentFile(frame.frame.templateStore.getId());
               frame.frame.templateStore.delete2(conn);

             // Delete XSL file.
               final String fsl = AppConfig.getPath("cxsl");
               // For template id 42 this names 42.xsl in the cxsl folder, and the log file below
               // is log42.txt in the log folder.
               final String path = fsl + File.separator +
                     frame.frame.templateStore.getId() + ".xsl";
               final File f = new File(path);
               // A missing file only makes delete return false, so the remaining steps still run.
               f.delete();
               final File f0 = new File(AppConfig.getPath("log"),"log" +
                  frame.frame.templateStore.getId() + ".txt");
               f0.delete();
               conn.commit();
               conn.close();
               // Clearing templateStore means the other actions see no selection until the user
               // picks a row again.
               frame.frame.templateStore = null;
               frame.frame.reloadTable();
            }
            catch (SQLException | DatabaseException ex) {
               ex.printStackTrace();
               JOptionPane.showMessageDialog(null, ex.getMessage(),
                     frame.frame.messages.getString("ccFrame.deleteTemplate"),
                     JOptionPane.ERROR_MESSAGE);
            }
         }
      } else {         
    	  new MessageSplash(frame.frame, frame.frame.messages.
            getString("ccFrame.selectTemplate")).start();
      }
   }
}
