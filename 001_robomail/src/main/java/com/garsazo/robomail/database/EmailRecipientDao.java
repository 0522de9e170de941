package com.garsazo.robomail.database;

import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for email_recipient. Recipient fields carry the columns as follows: list id holds
 * erec_id, contact id holds erec_grp_id, sort order holds erec_status, and email holds
 * erec_email. Load, find, insert and update must keep this mapping the same.
 */
public class EmailRecipientDao {

    private String selectByIdSql;
    private String selectByGroupAndStatusSql;
    private String selectByStatusSql;
	private String insertSql;
    private String updateSql;
    private String deleteByIdSql;
    private String deleteByEmailSql;
    private String deleteByGroupSql;
    private String countActiveByGroupSql;

    public EmailRecipientDao() {
        this.selectByIdSql = " SELECT erec_id, erec_grp_id, erec_status, erec_email FROM email_recipient WHERE erec_id = ? ";
        // Status is the first placeholder and the group id the second, and findByGroupAndStatus
        // binds them in that order.
        this.selectByGroupAndStatusSql = " SELECT erec_id, erec_grp_id, erec_status, erec_email FROM email_recipient WHERE erec_status = ? AND erec_grp_id = ?  ";
        this.selectByStatusSql = " SELECT erec_id, erec_grp_id, erec_status, erec_email FROM email_recipient WHERE erec_status = ? ";
        this.insertSql = " INSERT INTO email_recipient (erec_id, erec_grp_id, erec_status, erec_email) " +
                " VALUES (?, ?, ?, ?) ";
        this.updateSql = " UPDATE email_recipient SET erec_status = ?, erec_email=? WHERE erec_id = ? ";
        this.deleteByIdSql = " DELETE FROM email_recipient WHERE erec_id = ? ";
        this.deleteByEmailSql = " DELETE FROM email_recipient WHERE erec_email = ? ";
        this.deleteByGroupSql = " DELETE FROM email_recipient WHERE erec_grp_id = ? ";
        // A group with no recipient of the given status yields no row, so it is absent from the
        // resulting map rather than mapped to 0.
        this.countActiveByGroupSql = " SELECT count(erec_id) as num_rec, erec_grp_id FROM email_recipient WHERE erec_status = ? GROUP BY erec_grp_id ";
    }

    // ************************************************************************
    // Methods for the email_recipient table
    // ************************************************************************

    // Loads an email recipient record by its id into a Recipient object.
    // ---------------
    // @IN: conn -> database connection
    // @IN: recipient -> Recipient object holding the record id
    // @OUT: group, status and e-mail set in the Recipient object, if the
    //       record was found
    // @RET: none
    public void loadRecipient(final Connection conn, Recipient recipient)
            throws DatabaseException {

        // selects the record with the specified id
        try {
            PreparedStatement sts = conn.prepareStatement(selectByIdSql);
            int idx = 1;
            sts.setLong(idx++, recipient.getListId());

            ResultSet rst = sts.executeQuery();

            // When no row matches erec_id, the recipient object is left as it was.
            if (rst.next()) {
            	recipient.setContactId(rst.getLong("erec_grp_id"));
            	recipient.setSortOrder(rst.getLong("erec_status"));
            	recipient.setEmail(rst.getString("erec_email"));
            }

            rst.close();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Returns true when a row with erec_id equal to id exists.
     */
    public boolean exists(final Connection conn, long id) throws DatabaseException {
        boolean ret = false;

        // selects the record with the specified id
        try {
            PreparedStatement sts = conn.prepareStatement(selectByIdSql);
            int idx = 1;
            sts.setLong(idx++, id);

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
                ret = true;
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return ret;
    }

    /**
     * Returns one Recipient per row whose erec_grp_id equals parentId and whose erec_status equals
     * status. The list is empty when none match.
     */
    public ArrayList findByGroupAndStatus(final Connection conn,
            long parentId, long status) throws DatabaseException {

        ArrayList list = new ArrayList();
        int idx = 1;

        try {
            PreparedStatement sts = conn.prepareStatement(selectByGroupAndStatusSql);

            sts.setLong(idx++, status);
            sts.setLong(idx++, parentId);
            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                Recipient r = new Recipient();
                r.setListId(rst.getLong("erec_id"));
                r.setContactId(rst.getLong("erec_grp_id"));
                r.setSortOrder(rst.getLong("erec_status"));
                r.setEmail(rst.getString("erec_email"));

                list.add(r);
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return list;
    }

    /**
     * Same field mapping as findByGroupAndStatus, taken across all groups.
     */
    public ArrayList findByStatus(final Connection conn,
            long status) throws DatabaseException {

        ArrayList list = new ArrayList();
        int idx = 1;

        try {
            PreparedStatement sts = conn.prepareStatement(selectByStatusSql);
            sts.setLong(idx++, status);
            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                Recipient r = new Recipient();
                r.setListId(rst.getLong("erec_id"));
                r.setContactId(rst.getLong("erec_grp_id"));
                r.setSortOrder(rst.getLong("erec_status"));
                r.setEmail(rst.getString("erec_email"));

                list.add(r);
            }

            rst.close();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return list;
    }

    // Inserts an email recipient record into the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: recipient -> Recipient object that contains the fields to be stored
    // @OUT: new record inserted in the database
    // @RET: none
    public void insertRecipient(final Connection conn, Recipient recipient)
            throws DatabaseException {

        try {
            PreparedStatement sts = conn.prepareStatement(insertSql);
            try {
                int idx = 1;
                // Bound in the column order of insertSql: erec_id, erec_grp_id, erec_status,
                // erec_email. The id is supplied by the caller and is not generated here.
                sts.setLong(idx++, recipient.getListId());
                sts.setLong(idx++, recipient.getContactId());
                sts.setLong(idx++, recipient.getSortOrder());
                sts.setString(idx++, recipient.getEmail());

                sts.executeUpdate();
            } finally {
                sts.close();
            }

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

    }

    // Updates status and e-mail of an email recipient record.
    // ---------------
    // @IN: conn -> database connection
    // @IN: recipient -> Recipient object with the record id and new values
    // @OUT: record updated in the database
    // @RET: none
    public void updateRecipient(final Connection conn, Recipient recipient)
            throws DatabaseException {
        //  update the value in the database
        try {
            // Only status and e-mail change, the group id stays, and the row is located by erec_id
            // taken from the list id.
            PreparedStatement sts = conn.prepareStatement(this.updateSql);            
            int idx = 1;
            sts.setLong(idx++, recipient.getSortOrder());
            sts.setString(idx++, recipient.getEmail());
            sts.setLong(idx++, recipient.getListId());
            sts.executeUpdate();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    // Deletes an email recipient record by its id.
    // ---------------
    // @IN: conn -> database connection
    // @IN: recipient -> Recipient object that contains the id of the record to delete.
    // @OUT: deletes database record where erec_id = recipient.getListId()
    // @RET: none
    public void deleteRecipient(final Connection conn, Recipient recipient)
            throws DatabaseException {

        try {
            PreparedStatement sts = conn.prepareStatement(deleteByIdSql);
            int idx = 1;
            sts.setLong(idx++, recipient.getListId());

            sts.executeUpdate();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Removes every row with exactly this address, in every group.
     */
    public void deleteByEmail(final Connection conn, final String email) throws DatabaseException {

        try {
            PreparedStatement sts = conn.prepareStatement(deleteByEmailSql);
            int idx = 1;
            sts.setString(idx++, email);

            sts.executeUpdate();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Removes all recipients of the group. The grouping row itself is not touched here.
     */
    public void deleteByGroup(final Connection conn, long groupId) throws DatabaseException {

        try {
            PreparedStatement sts = conn.prepareStatement(deleteByGroupSql);
            int idx = 1;
            sts.setLong(idx++, groupId);

            sts.executeUpdate();
            sts.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Returns a map from erec_grp_id to the number of its recipients whose erec_status is 1. Keys
     * and values are boxed Long, so lookups need Long keys, e.g. map.get(5L) rather than an
     * Integer 5.
     */
    public HashMap countActiveByGroup(final Connection conn)
    throws DatabaseException {

		HashMap map = new HashMap();

        // counts the recipients with status 1 per group id
        try {
            PreparedStatement sts = conn.prepareStatement(countActiveByGroupSql);
            int idx = 1;
            sts.setLong(idx++, 1L);

            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                map.put(rst.getLong("erec_grp_id"), rst.getLong("num_rec"));
            }

            rst.close();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

		return map;
    }

}
