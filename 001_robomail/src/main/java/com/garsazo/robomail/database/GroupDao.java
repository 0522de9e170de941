package com.garsazo.robomail.database;

import com.garsazo.robomail.data.MessageGroup;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for the grouping table through MessageGroup. grp_status is carried in the parentId
 * field, and the member count is carried in number.
 */
public class GroupDao {
    private String selectByIdSql;
    private String selectActiveSql;
    private String insertSql;
    private String updateSql;
    private String deleteSql;
    private String countRecipientsSql;
    private String countEmailRecipientsSql;

    public GroupDao() {
        this.selectByIdSql = " SELECT grp_id, grp_name, grp_status FROM grouping WHERE grp_id = ? ";
        this.selectActiveSql = " SELECT grp_id, grp_name, grp_status FROM grouping" +
                " WHERE grp_id > 0 AND grp_status = ? ";
        this.insertSql = " INSERT INTO grouping (grp_id, grp_name, grp_status) VALUES (?, ?, ?) ";
        this.updateSql = " UPDATE grouping SET grp_name = ?, grp_status = ? WHERE grp_id = ? ";
        this.deleteSql = " DELETE FROM grouping WHERE grp_id = ? ";
        this.countRecipientsSql = " SELECT count(rec_id) AS cnt FROM recipient" +
                " WHERE rec_status = ? AND rec_grp_id = ? ";
        this.countEmailRecipientsSql = " SELECT count(erec_id) AS cnt FROM email_recipient" +
                " WHERE erec_status = ? AND erec_grp_id = ? ";
    }

    // ************************************************************************
    // Methods for the MessageGroup class
    // ************************************************************************

    // Fills in a MessageGroup object with the data stored in the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: group -> MessageGroup object with key information
    // @OUT: group object filled with data from database, if key was found
    // @RET: none
    // @THROW DatabaseException
    public void loadGroup(final Connection conn, MessageGroup group)
            throws DatabaseException {

        // A missing record is reported as an exception here, whereas the other load methods leave
        // the object unchanged.
        boolean found = false;
        // searches for group using primary key
        try {
            PreparedStatement sts = conn.prepareStatement(selectByIdSql);

            int idx = 1;
            sts.setLong(idx++, group.getId());

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
                found = true;
                group.setName(rst.getString("grp_name"));
                group.setParentId(rst.getLong("grp_status"));

                // finds how many members are stored in this category
                countMembers(conn, group);
            }

            rst.close();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        // throws exception if record could not be found
        if (!found) {
            throw new DatabaseException("Cannot access record");
        }
    }

    // Loads the groups with a positive id and the given status. The member
    // count of each group is taken from the per-group recipient counts.
    // ---------------
    // @IN: conn -> database connection
    // @IN: status -> grp_status value to match
    // @OUT: none
    // @RET: array of groups
    // @THROW DatabaseException
    public ArrayList listActiveGroups(final Connection conn, long status)
            throws DatabaseException {

        long num;
        // The counts are fetched once before the query instead of once per group as loadGroup
        // does. The map values are cast to Long below, so they must be Long.
        HashMap map = Recipient.countByRecipient(conn);
        ArrayList groupList = new ArrayList();

        int idx = 1;
        // searches for all groups with the given status
        try {
            PreparedStatement sts = conn.prepareStatement(selectActiveSql);
            sts.setLong(idx++, status);
            ResultSet rst = sts.executeQuery();

            while (rst.next()) {
                MessageGroup grp = new MessageGroup();
                grp.setId(rst.getLong("grp_id"));
                grp.setName(rst.getString("grp_name"));
                grp.setParentId(rst.getLong("grp_status"));

                num=0;
                // A group absent from the map gets number 0.
                if (map.containsKey(grp.getId())) {
                	num = ((Long)map.get(grp.getId())).longValue();
                }

                grp.setNumber(num);
                    groupList.add(grp);
            }

            rst.close();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        return groupList;
    }

    // Inserts a group into the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: group -> MessageGroup object with fields to be stored on database
    // @OUT: none
    // @RET: none
    // @THROW DatabaseException
    public void insertGroup(final Connection conn, MessageGroup group)
            throws DatabaseException {

        // inserts a group record based on the fields stored in the MessageGroup object
        try {
            PreparedStatement sts = conn.prepareStatement(insertSql);
            try {
                int idx = 1;
                sts.setLong(idx++, group.getId());
                sts.setString(idx++, group.getName());
                // The status is taken from the parentId field.
                sts.setLong(idx++, group.getParentId());

                sts.executeUpdate();
            } finally {
                sts.close();
            }

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    // Updates a group record stored on the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: group -> MessageGroup object with fields to be stored on database
    // @OUT: none
    // @RET: none
    // @THROW DatabaseException
    public void updateGroup(final Connection conn, MessageGroup group)
            throws DatabaseException {

        // updates the grouping record based on MessageGroup object
        try {
            PreparedStatement sts = conn.prepareStatement(updateSql);

            int idx = 1;
            // Order follows updateSql: name, status, then the id for the WHERE clause.
            sts.setString(idx++, group.getName());
            sts.setLong(idx++, group.getParentId());
            sts.setLong(idx++, group.getId());

            sts.executeUpdate();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    // Deletes a group record stored on the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: group -> MessageGroup object with the grp_id field to be deleted
    // @OUT: none
    // @RET: none
    // @THROW DatabaseException
    public void deleteGroup(final Connection conn, MessageGroup group)
            throws DatabaseException {

        // deletes the grouping record with the id of the MessageGroup object
        try {
            PreparedStatement sts = conn.prepareStatement(deleteSql);
            try {
                int idx = 1;
                // Only the grouping row is deleted. Rows in recipient and email_recipient with this
                // group id are left as they are.
                sts.setLong(idx++, group.getId());

                sts.executeUpdate();
            } finally {
                sts.close();
            }

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }
    // ************************************************************************
    // Internal methods
    // ************************************************************************

    // Counts the records in the recipient and email_recipient tables that
    // belong to the group and have the group's status, and stores the
    // total as the group's number.
    // ---------------
    // @IN: conn -> database connection
    // @IN: group -> MessageGroup object with id and status
    // @OUT: number of records found set in the group object
    // @RET: none
    // @THROW DatabaseException
    public void countMembers(final Connection conn, MessageGroup group)
            throws DatabaseException {

        long cnt1 = 0;
        long cnt2 = 0;

        int idx = 1;
        // counts matching records in both recipient tables
        try {
            PreparedStatement sts = conn.prepareStatement(countRecipientsSql);

            sts.setLong(idx++, group.getParentId());
            sts.setLong(idx++, group.getId());

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
                cnt1 = rst.getLong("cnt");
            }

            rst.close();
            sts.close();

            // Reset so the second statement's placeholders start again at 1.
            idx = 1;
            PreparedStatement st = conn.prepareStatement(countEmailRecipientsSql);

            st.setLong(idx++, group.getParentId());
            st.setLong(idx++, group.getId());

            ResultSet rt = st.executeQuery();

            if (rt.next()) {
                cnt2 = rt.getLong("cnt");
            }

            rt.close();
            st.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

        group.setNumber(cnt1 + cnt2);
    }
}
