package com.garsazo.robomail.database;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Data access for the message table through SendRecord. The fields carry the columns as follows:
 * id holds msg_id, template id holds msg_mst_id, trial holds msg_trial, status holds msg_status,
 * email holds msg_email, and recipient id holds msg_rec_id. Every query and update here must keep
 * this mapping.
 */
public class MessageDao {

    private String insertSql;
    private String selectDueSql;
    private String updateSql;
    private String deleteByGroupSql;
    private String deleteByIdSql;
    private String selectByGroupSql;
    private String selectEmailsByGroupSql;

    public MessageDao() {
        this.insertSql = " INSERT INTO message (msg_id, msg_mst_id, msg_sent_datetime,  msg_trial, msg_status, msg_email, msg_rec_id) " +
                " VALUES (?, ?, ?, ?, ?, ?, ?) ";
        // The inner join on msg_mst_id = mst_id means a message without a matching template row is
        // never returned. Higher mst_priority comes first, and within one priority the lower
        // msg_id comes first.
        this.selectDueSql = " SELECT msg_id, msg_mst_id, msg_sent_datetime,  msg_trial, msg_status, msg_email, msg_rec_id " +
                " FROM message, messagetemplate" +
                " WHERE msg_sent_datetime < ? AND msg_trial < ? AND msg_status = ? AND msg_mst_id = mst_id" +
                " AND mst_status = ? ORDER BY mst_priority DESC, msg_id ASC ";
        this.updateSql = " UPDATE message SET msg_trial = ?, msg_status = ?, msg_sent_datetime = ? WHERE msg_id = ? ";
        this.deleteByGroupSql = " DELETE FROM message WHERE msg_mst_id = ? ";
        this.deleteByIdSql = " DELETE FROM message WHERE msg_id = ? ";
        this.selectByGroupSql = " SELECT msg_id, msg_mst_id, msg_sent_datetime,  msg_trial, msg_status, msg_email, msg_rec_id " +
                " FROM message WHERE msg_mst_id = ? ";
        this.selectEmailsByGroupSql = " SELECT msg_email  FROM message WHERE msg_mst_id = ? ";
    }

    // ************************************************************************
    // Methods for Outgoing Messages
    // ************************************************************************

    // Loads the not yet sent messages whose send time has passed, with fewer
    // trials than given and whose template status is OK, ordered by
    // template priority and message id.
    // ---------------
    // @IN: conn -> database connection
    // @IN: trial -> trial count that the messages must stay below
    // @OUT: none
    // @RET: array of SendRecord objects
    // @THROW DatabaseException
    public ArrayList findDueMessages(final Connection conn, long trial)
            throws DatabaseException {

        ArrayList list = new ArrayList();

        // searches all records meeting date and time condition
        try {
            PreparedStatement sts = conn.prepareStatement(selectDueSql);

            int idx = 1;
            // Placeholders are bound in order: current time, trial limit, message status, template
            // status. Both comparisons are strict, so with trial 3 only messages with fewer than 3
            // trials and a send time before now are returned.
            sts.setTimestamp(idx++, AppUtils.currentTimestamp());
            sts.setLong(idx++, trial);
            // msg_status and mst_status are compared as strings.
            sts.setString(idx++, OutgoingMessage.STATUS_NOT_SEND);
            sts.setString(idx++, OutgoingMessage.STATUS_OK);

            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                SendRecord sr = new SendRecord();
                sr.setId(rst.getLong("msg_id"));
                sr.setTemplateId(rst.getLong("msg_mst_id"));
                sr.setSentDate(rst.getTimestamp("msg_sent_datetime"));
                sr.setTrial(rst.getLong("msg_trial"));
                sr.setStatus(rst.getString("msg_status"));
                sr.setEmail(rst.getString("msg_email"));
                sr.setRecipientId(rst.getLong("msg_rec_id"));

                list.add(sr);
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return list;
    }


    // Loads all messages with the given msg_mst_id.
    // ---------------
    // @IN: conn -> database connection
    // @IN: groupId -> msg_mst_id value to match
    // @OUT: none
    // @RET: array of SendRecord objects
    // @THROW DatabaseException
    public ArrayList findByGroup(final Connection conn, long groupId)
            throws DatabaseException {

        ArrayList list = new ArrayList();

        // searches all records with the given msg_mst_id
        try {
            int idx;
            idx = 1;
            // Returns every message of the template regardless of status, trial count or send
            // time.
            PreparedStatement sts = conn.prepareStatement(selectByGroupSql);
            sts.setLong(idx++, groupId);

            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                SendRecord sr = new SendRecord();
                sr.setId(rst.getLong("msg_id"));
                sr.setTemplateId(rst.getLong("msg_mst_id"));
                sr.setSentDate(rst.getTimestamp("msg_sent_datetime"));
                sr.setTrial(rst.getLong("msg_trial"));
                sr.setStatus(rst.getString("msg_status"));
                sr.setEmail(rst.getString("msg_email"));
                sr.setRecipientId(rst.getLong("msg_rec_id"));

                list.add(sr);
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return list;
    }


    // Loads the e-mail addresses of all messages with the given msg_mst_id.
    // ---------------
    // @IN: conn -> database connection
    // @IN: groupId -> msg_mst_id value to match
    // @OUT: none
    // @RET: array of e-mail addresses
    // @THROW DatabaseException
    public ArrayList findEmailsByGroup(final Connection conn, long groupId)
            throws DatabaseException {

        ArrayList list = new ArrayList();

        // searches all records with the given msg_mst_id
        try {
            int idx;
            idx = 1;
            // Gives one entry per message row, so an address appears as often as it has messages
            // under this msg_mst_id.
            PreparedStatement sts = conn.prepareStatement(selectEmailsByGroupSql);
            sts.setLong(idx++, groupId);

            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                list.add(rst.getString("msg_email"));
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return list;
    }


    // Insert a record into the outgoing messages table.
    // ---------------
    // @IN: msg -> object of type SendRecord containing message data
    // @OUT: none
    // @RET: none
    // @THROW: DatabaseException
    public void insertMessage(final Connection conn, SendRecord msg)
            throws DatabaseException {

        try {
            // msg_id is supplied by the caller and is not generated here.
            PreparedStatement sts = conn.prepareStatement(insertSql);

            int idx = 1;
            sts.setLong(idx++, msg.getId());  // primary key
            sts.setLong(idx++, msg.getTemplateId());  // template id (msg_mst_id)
            sts.setTimestamp(idx++, msg.getSentDate());  // msg_sent_datetime
            sts.setLong(idx++, msg.getTrial());  // trial number 
            sts.setString(idx++, msg.getStatus());  // status
            sts.setString(idx++, msg.getEmail());  // email address
            sts.setLong(idx++, msg.getRecipientId());  // recipient id

            sts.executeUpdate();

            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

    }

    // Updates a message record stored on the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: msg -> SendRecord object containing message information
    // @OUT: none
    // @RET: none
    // @THROW DatabaseException
    public void updateMessage(final Connection conn, SendRecord msg)
            throws DatabaseException {

        // updates trial, status and send time of the message record
        try {
            PreparedStatement sts = conn.prepareStatement(updateSql);

            int idx = 1;
            // Order follows updateSql: trial, status, send time, then msg_id for the WHERE clause.
            // msg_mst_id, msg_email and msg_rec_id stay unchanged.
            sts.setLong(idx++, msg.getTrial());
            sts.setString(idx++, msg.getStatus());
            sts.setTimestamp(idx++, msg.getSentDate());
            sts.setLong(idx++, msg.getId());

            sts.executeUpdate();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    // Deletes all message records with the given msg_mst_id.
    // ---------------
    // @IN: conn -> database connection
    // @IN: groupId -> msg_mst_id value of the records to be deleted
    // @OUT: none
    // @RET: none
    // @THROW DatabaseException
    public void deleteByGroup(final Connection conn, long groupId)
            throws DatabaseException {

        // deletes the message records with the given msg_mst_id
        try {
            // Removes every message with this msg_mst_id, whatever its status.
            PreparedStatement sts = conn.prepareStatement(deleteByGroupSql);

            int idx = 1;
            sts.setLong(idx++, groupId);

            sts.executeUpdate();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    // Deletes a message record by its id.
    // ---------------
    // @IN: conn -> database connection
    // @IN: msg -> SendRecord object with the msg_id of the record to be deleted
    // @OUT: none
    // @RET: none
    // @THROW DatabaseException
    public void deleteMessage(final Connection conn, SendRecord msg)
            throws DatabaseException {

        // deletes the message record with the id of the SendRecord object
        try {
            PreparedStatement sts = conn.prepareStatement(deleteByIdSql);

            int idx = 1;
            sts.setLong(idx++, msg.getId());

            sts.executeUpdate();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

    }

}
