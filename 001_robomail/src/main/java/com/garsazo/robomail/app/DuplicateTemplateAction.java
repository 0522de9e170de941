/*
 * Duplicates the template whose id CopyTemplateAction left in lastTick; a value of -1 means
 * nothing was copied, and then nothing happens. The source is loaded, given a fresh id from
 * IdSeeder for MESSAGE_TEMPLATE, and inserted with a prefixed recipient, zeroed times and no send
 * date. Any log file under the new id is then deleted and the source .xsl is copied to the new
 * id's name. Finally the table reloads and pasting is turned off.
 */
package com.garsazo.robomail.app;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.IdSeeder;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FileUtil;

class DuplicateTemplateAction implements Runnable {
   final CommandListener frame;

   DuplicateTemplateAction(final CommandListener frame) {
      super();
      this.frame = frame;
   }

   public void run() {
      Connection conn = null;
      if (frame.frame.lastTick != -1) {
         try {
            conn = DatabaseConnector.openDefaultConnection();
            final OutgoingMessage message = new OutgoingMessage();
            // The source id is set only to load the row; it is cleared and then replaced by the
            // seeded id before insert.
            message.setId(frame.frame.lastTick);
            message.load(conn);
            message.setId(0);
            // A recipient of Sales becomes (Duplicate) Sales.
            message.setRecipient("(Duplicate) " + message.getRecipient());
            // Reset created and last sent time.
            message.setCreatedTime(0);
            message.setSentTime(0);
            message.setSendDate(null);

            final long msgId = IdSeeder.nextId(conn, "MESSAGE_TEMPLATE");
            message.setId(msgId);
            message.insert(conn);

            (new File(AppConfig.getPath("log"),"log" +
                  message.getId() + ".txt")).delete();
            // Copy the .xsl file.
            final File f = new File(AppConfig.
                getPath("cxsl"),frame.frame.lastTick + ".xsl");
            // Copying template 7 to new id 12 copies 7.xsl to 12.xsl inside the cxsl folder.
            final File f0 = new File(AppConfig.getPath("cxsl"),
               message.getId() + ".xsl");
            // The row is already inserted when this runs, so an IOException here leaves the new
            // template in the table without its .xsl copy.
            FileUtil.copyFile(f,f0);

            conn.close();
            frame.frame.reloadTable();
            // Reached only on success; any exception skips the reload and leaves pasteEnabled as
            // it was.
            frame.frame.pasteEnabled = false;
         }
         catch (IOException ex) {
            ex.printStackTrace();
         }
         catch (SQLException e) {
         	e.printStackTrace();
         }
         catch (DatabaseException e) {
            e.printStackTrace();
         }
         finally {
            // The connection may already be closed at this point; the close here covers the paths
            // where an exception skipped the earlier one.
            if (conn != null) {
               try {
                  conn.close();
               }
               catch (SQLException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }
}
