/*
 * Writes one not-yet-sent record for each recipient of the owner's message, all within the
 * constructor, on one connection that is committed once at the end. Progress and outcome pass
 * through the owner's fields: sent counts the recipients, cancelled is checked before each one,
 * finished is set on every exit, and errors is set when a database or SQL failure occurs.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.data.IdSeeder;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;

class MessageImporter {
    final MailSender owner;
    
    /**
     * Imports all email addresses into the database as outgoing records.
     */
    MessageImporter(final MailSender owner) {
        this.owner = owner;
        Connection conn = null;
        try {
            conn = DatabaseConnector.openDefaultConnection();
            Iterator iterator = owner.recipients.iterator();
            while (iterator.hasNext()) {
                // Cancelling stops the loop but still reaches the commit below, so records saved
                // before the cancel are kept.
                if (owner.cancelled) {
                    owner.finished = true;
                    break;
                }
                // Counted before the empty-email check, so recipients without an address still
                // advance sent; for example, 3 recipients with one blank address give sent 3 and 2
                // saved records.
                owner.sent++;
                Recipient recipient = (Recipient) iterator.next();
                if (recipient.getEmail().length() > 0) {
                    SendRecord record = new SendRecord();
                    record.setTemplateId(owner.message.getId());
                    record.setSentDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
                    record.setStatus(OutgoingMessage.STATUS_NOT_SEND);
                    record.setTrial(0L);
                    record.setEmail(recipient.getEmail().toLowerCase());
                    record.setRecipientId(recipient.getListId());
                    // Each id is drawn on the same connection as the save, so it becomes part of
                    // the single commit.
                    record.setId(IdSeeder.nextId(conn, "MESSAGE"));
                    record.save(conn);
                }
            }
            owner.finished = true;
            conn.commit();
        } catch (DatabaseException | SQLException e) {
            e.printStackTrace();
            // A failure ends the run, and the dialog reports it.
            owner.errors = true;
            owner.finished = true;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ce) {
                    ce.printStackTrace();
                }
            }
        }
    }
}
