/*
 * Moves the selected entries from the visible list model into the owner's tempList. It then loads
 * the template's send records on one connection and deletes each record whose email is in
 * tempList. When that record's recipient has contact id 1, the recipient is deleted too. Finally
 * it updates the selection or the delete button and restores the cursor.
 */
package com.garsazo.robomail.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

/**
 * Removes the selected addresses from the list and deletes the stored send records whose email
 * matches them.
 */
class DeleteRecipientsListener implements ActionListener {
    final DetailsDialog owner;

    DeleteRecipientsListener(DetailsDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent l) {
        try {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Indices are walked from last to first so that each removal does not shift rows still
            // to be removed. With [1, 3], row 3 goes before row 1.
            int index[] = owner.emailList.getSelectedIndices();
            for (int i = index.length - 1; i >= 0; i --) {
                owner.tempList.add((String)owner.emailListModel.get(index[i]));
                owner.emailListModel.remove(index[i]);
            }
            
            // Entries already taken out of the model stay removed even if the connection or a
            // delete fails. Those exceptions are only printed.
            Connection conn = DatabaseConnector.openDefaultConnection();
            try {
            
            ArrayList<SendRecord> EmailRecords = SendRecord.findByTemplateId(conn, owner.emailDetails.getId());
            Iterator<SendRecord> rds = EmailRecords.iterator();
            while (rds.hasNext()) {
                SendRecord rd = rds.next();
                // Matching is by exact email text. List.remove drops only the first equal entry
                // from tempList.
                if (owner.tempList.contains(rd.getEmail())) {
                    rd.remove(conn);
                    owner.tempList.remove(rd.getEmail());
                    
                    Recipient recipient = new Recipient();
                    recipient.setListId(rd.getRecipientId());
                    recipient.load(conn);
                    // Only recipients with contact id 1 are deleted as well. Other recipients keep
                    // their row while their send record goes.
                    if (recipient.getContactId() == 1L) {
                        recipient.delete(conn);
                    }
                }
            }
            } finally {
                conn.close();
            }
           
            // When entries remain, the first one is selected so the next delete has a target.
            if (owner.emailListModel.getSize() == 0) owner.deleteButton.setEnabled(false);
            else {
                owner.emailList.setSelectedIndex(0);
                owner.emailList.ensureIndexIsVisible(0);
            }
        }
        catch (DatabaseException dbe) {
            dbe.printStackTrace();
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        finally {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
