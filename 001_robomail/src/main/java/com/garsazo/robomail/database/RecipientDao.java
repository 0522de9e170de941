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
 * Recipient Data Access Object.
 *
 */
public class RecipientDao {

    /**
     * Methods run on the caller's connection and never commit or close it. Columns map onto
     * Recipient as rec_id to list id, rec_grp_id to contact id and rec_status to sort order, and
     * every read and write below keeps that pairing. The three selects share one column list, so
     * each reads the same 28 columns by name.
     */
    private String selectById =
            " SELECT rec_id, rec_grp_id, rec_status, rec_salutation, rec_firstname, rec_middlename, rec_lastname, " +
                    " rec_jobtitle, rec_organization, rec_phone, rec_fax, rec_email, rec_website, " +
                    " rec_addrline1, rec_addrline2, rec_city, rec_province, rec_country, " +
                    " rec_extra1, rec_extra2, rec_extra3, rec_extra4, rec_extra5, rec_extra6, rec_extra7, rec_extra8, rec_extra9, rec_extra10 " +
                    " FROM recipient WHERE rec_id = ? ";

    /**
     * Placeholder 1 is the status and placeholder 2 the group id. findByStatusAndGroup binds them
     * in that order, not in the order of its own parameters.
     */
    private String selectByStatusAndGroup =
            " SELECT rec_id, rec_grp_id, rec_status, rec_salutation, rec_firstname, rec_middlename, rec_lastname, " +
                    " rec_jobtitle, rec_organization, rec_phone, rec_fax, rec_email, rec_website, " +
                    " rec_addrline1, rec_addrline2, rec_city, rec_province, rec_country, " +
                    " rec_extra1, rec_extra2, rec_extra3, rec_extra4, rec_extra5, rec_extra6, rec_extra7, rec_extra8, rec_extra9, rec_extra10 " +
                    " FROM recipient WHERE rec_status = ? AND rec_grp_id = ?  ";

    private String selectByStatus =
            " SELECT rec_id, rec_grp_id, rec_status, rec_salutation, rec_firstname, rec_middlename, rec_lastname, " +
                    " rec_jobtitle, rec_organization, rec_phone, rec_fax, rec_email, rec_website, " +
                    " rec_addrline1, rec_addrline2, rec_city, rec_province, rec_country, " +
                    " rec_extra1, rec_extra2, rec_extra3, rec_extra4, rec_extra5, rec_extra6, rec_extra7, rec_extra8, rec_extra9, rec_extra10 " +
                    " FROM recipient WHERE rec_status = ? ";

    /**
     * Columns and the 28 placeholders pair up by position, so insertRecipient must bind values in
     * exactly this column order. Adding a column means adding a placeholder and a setter at the
     * same position.
     */
    private String insertSql =                                                //28
            " INSERT INTO recipient (rec_id, rec_grp_id, rec_status, rec_salutation, rec_firstname, rec_middlename, rec_lastname, " +
                    " rec_jobtitle, rec_organization, rec_phone, rec_fax, rec_email, rec_website, " +
                    " rec_addrline1, rec_addrline2, rec_city, rec_province, rec_country, " +
                    " rec_extra1, rec_extra2, rec_extra3, rec_extra4, rec_extra5, rec_extra6, rec_extra7, rec_extra8, rec_extra9, rec_extra10 ) " +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    /**
     * rec_id and rec_grp_id are not in the SET list, so an update never moves a recipient to
     * another group. The 26 SET placeholders come first and rec_id is the 27th, bound last.
     */
    private String updateSql =
            " UPDATE recipient SET rec_status = ?, rec_salutation=?, rec_firstname=?, rec_middlename=?, rec_lastname=?, " +
                    " rec_jobtitle=?, rec_organization=?, rec_phone=?, rec_fax=?, rec_email=?, rec_website=?, " +
                    " rec_addrline1=?, rec_addrline2=?, rec_city=?, rec_province=?, rec_country=?, " +
                    " rec_extra1=?, rec_extra2=?, rec_extra3=?, rec_extra4=?, rec_extra5=?, rec_extra6=?, rec_extra7=?, rec_extra8=?, rec_extra9=?, rec_extra10=? " +
                    " WHERE rec_id = ? ";

    private String deleteByIdSql = " DELETE FROM recipient WHERE rec_id = ? ";

    /**
     * Matches every row with the address, whatever its group, so one call can remove several
     * recipients.
     */
    private String deleteByEmailSql = " DELETE FROM recipient WHERE rec_email = ? ";

    private String deleteByGroupSql = " DELETE FROM recipient WHERE rec_grp_id = ? ";

    /**
     * A group with no recipient of the bound status produces no row at all.
     */
    private String countByGroupSql =
            " SELECT count(rec_id) as num_rec, rec_grp_id FROM recipient WHERE rec_status = ? GROUP BY rec_grp_id ";

    /**
     * Loads the supplied recipient with data from the database, based on the supplied id.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param rec a <code>Recipient</code> to populate with data
     * @throws DatabaseException if a database exception occurs
     */
    public void loadRecipient(Connection aConn, Recipient rec) throws
            DatabaseException {

        try {
            PreparedStatement pstmt = aConn.prepareStatement(selectById);
            int paramIdx = 1;
            // The id is read from the list id, which holds rec_id, and the same object is then
            // filled in place.
            pstmt.setLong(paramIdx++, rec.getListId());

            //execute the query
            ResultSet rs = pstmt.executeQuery();

            // When no row matches, the recipient is left as passed in and no error is raised, so
            // this call alone cannot tell a miss from a hit; exists answers that.
            if (rs.next()) {
                // rec_id is not copied back because it is the key that was searched for.
                rec.setContactId(rs.getLong("rec_grp_id"));
                // Status goes into the sort order field, as in every other mapping here.
                rec.setSortOrder(rs.getLong("rec_status"));
                rec.setSalutation(rs.getString("rec_salutation"));
                rec.setFirstName(rs.getString("rec_firstname"));
                rec.setMiddleName(rs.getString("rec_middlename"));
                rec.setLastName(rs.getString("rec_lastname"));
                rec.setJobTitle(rs.getString("rec_jobtitle"));
                rec.setOrganization(rs.getString("rec_organization"));
                rec.setPhone(rs.getString("rec_phone"));
                rec.setFax(rs.getString("rec_fax"));
                rec.setEmail(rs.getString("rec_email"));
                rec.setWebsite(rs.getString("rec_website"));
                rec.setAddressLine1(rs.getString("rec_addrline1"));
                rec.setAddressLine2(rs.getString("rec_addrline2"));
                rec.setCity(rs.getString("rec_city"));
                rec.setProvince(rs.getString("rec_province"));
                rec.setCountry(rs.getString("rec_country"));
                rec.setExtra1(rs.getString("rec_extra1"));
                rec.setExtra2(rs.getString("rec_extra2"));
                rec.setExtra3(rs.getString("rec_extra3"));
                rec.setExtra4(rs.getString("rec_extra4"));
                rec.setExtra5(rs.getString("rec_extra5"));
                rec.setExtra6(rs.getString("rec_extra6"));
                rec.setExtra7(rs.getString("rec_extra7"));
                rec.setExtra8(rs.getString("rec_extra8"));
                rec.setExtra9(rs.getString("rec_extra9"));
                rec.setExtra10(rs.getString("rec_extra10"));
            }
            //close up resources
            rs.close();
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
    }

    /**
     * Determines if a recipient with the supplied id already exists in the database.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param id a <code>long</code> containing the id
     * @return a <code>boolean</code> where true means the id exists
     * @throws DatabaseException if a database exception occurs
     */
    public boolean exists(Connection aConn, long id) throws DatabaseException {
        // Stays false when the select returns no row.
        boolean exists = false;

        try {
            // Reuses the full select by id; only whether a row comes back matters, and none of its
            // columns are read.
            PreparedStatement pstmt = aConn.prepareStatement(selectById);
            int paramIdx = 1;
            pstmt.setLong(paramIdx++, id);

            //execute the query
            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                exists = true;
            }
            //close up resources
            rs.close();
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
        return exists;
    }

    /**
     * Finds Recipients with the supplied group id and status.
     * If no recipients with the supplied values are found this method should return an empty list.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param groupId a <code>long</code> of the group id
     * @param status a <code>long</code> of the status
     * @return an <code>ArrayList</code> of matching Recipients. Empty list if no recipients match.
     * @throws DatabaseException if a database exception occurs
     */
    public ArrayList findByStatusAndGroup(Connection aConn, long groupId, long status)
            throws DatabaseException {
        // Starts empty so a query with no matches returns an empty list, never null.
        ArrayList resultSet = new ArrayList();
        int paramIdx = 1;
        try {
            PreparedStatement pstmt = aConn.prepareStatement(selectByStatusAndGroup);
            // Status first, then group, to follow the WHERE clause. Swapping these binds still
            // runs but selects other rows or none.
            pstmt.setLong(paramIdx++, status);
            pstmt.setLong(paramIdx++, groupId);

            //execute the query
            ResultSet rs = pstmt.executeQuery();

            // Each row becomes a new Recipient. No ORDER BY is given, so list order is whatever
            // the database returns.
            while (rs.next()) {
                Recipient recipient = new Recipient();
                // Same column-to-field mapping as loadRecipient, plus rec_id into the list id.
                recipient.setListId(rs.getLong("rec_id"));
                recipient.setContactId(rs.getLong("rec_grp_id"));
                recipient.setSortOrder(rs.getLong("rec_status"));
                recipient.setSalutation(rs.getString("rec_salutation"));
                recipient.setFirstName(rs.getString("rec_firstname"));
                recipient.setMiddleName(rs.getString("rec_middlename"));
                recipient.setLastName(rs.getString("rec_lastname"));
                recipient.setJobTitle(rs.getString("rec_jobtitle"));
                recipient.setOrganization(rs.getString("rec_organization"));
                recipient.setPhone(rs.getString("rec_phone"));
                recipient.setFax(rs.getString("rec_fax"));
                recipient.setEmail(rs.getString("rec_email"));
                recipient.setWebsite(rs.getString("rec_website"));
                recipient.setAddressLine1(rs.getString("rec_addrline1"));
                recipient.setAddressLine2(rs.getString("rec_addrline2"));
                recipient.setCity(rs.getString("rec_city"));
                recipient.setProvince(rs.getString("rec_province"));
                recipient.setCountry(rs.getString("rec_country"));
                recipient.setExtra1(rs.getString("rec_extra1"));
                recipient.setExtra2(rs.getString("rec_extra2"));
                recipient.setExtra3(rs.getString("rec_extra3"));
                recipient.setExtra4(rs.getString("rec_extra4"));
                recipient.setExtra5(rs.getString("rec_extra5"));
                recipient.setExtra6(rs.getString("rec_extra6"));
                recipient.setExtra7(rs.getString("rec_extra7"));
                recipient.setExtra8(rs.getString("rec_extra8"));
                recipient.setExtra9(rs.getString("rec_extra9"));
                recipient.setExtra10(rs.getString("rec_extra10"));

                resultSet.add(recipient);
            }
            //close up resources
            rs.close();
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
        return resultSet;
    }

    /**
     * Finds Recipients with the supplied status.
     * If no recipients with the supplied status are found this method should return an empty list.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param status a <code>long</code> of the status
     * @return an <code>ArrayList</code> of matching Recipients. Empty list if none match.
     * @throws DatabaseException if a database exception occurs
     */
    public ArrayList findByStatus(Connection aConn, long status)
            throws DatabaseException {
        // Starts empty so no matches gives an empty list, never null.
        ArrayList resultSet = new ArrayList();
        int paramIdx = 1;
        try {
            // Returns recipients of every group that have this status.
            PreparedStatement pstmt = aConn.prepareStatement(selectByStatus);
            pstmt.setLong(paramIdx++, status);

            //execute the query
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                Recipient recipient = new Recipient();
                recipient.setListId(rs.getLong("rec_id"));
                recipient.setContactId(rs.getLong("rec_grp_id"));
                recipient.setSortOrder(rs.getLong("rec_status"));
                recipient.setSalutation(rs.getString("rec_salutation"));
                recipient.setFirstName(rs.getString("rec_firstname"));
                recipient.setMiddleName(rs.getString("rec_middlename"));
                recipient.setLastName(rs.getString("rec_lastname"));
                recipient.setJobTitle(rs.getString("rec_jobtitle"));
                recipient.setOrganization(rs.getString("rec_organization"));
                recipient.setPhone(rs.getString("rec_phone"));
                recipient.setFax(rs.getString("rec_fax"));
                recipient.setEmail(rs.getString("rec_email"));
                recipient.setWebsite(rs.getString("rec_website"));
                recipient.setAddressLine1(rs.getString("rec_addrline1"));
                recipient.setAddressLine2(rs.getString("rec_addrline2"));
                recipient.setCity(rs.getString("rec_city"));
                recipient.setProvince(rs.getString("rec_province"));
                recipient.setCountry(rs.getString("rec_country"));
                recipient.setExtra1(rs.getString("rec_extra1"));
                recipient.setExtra2(rs.getString("rec_extra2"));
                recipient.setExtra3(rs.getString("rec_extra3"));
                recipient.setExtra4(rs.getString("rec_extra4"));
                recipient.setExtra5(rs.getString("rec_extra5"));
                recipient.setExtra6(rs.getString("rec_extra6"));
                recipient.setExtra7(rs.getString("rec_extra7"));
                recipient.setExtra8(rs.getString("rec_extra8"));
                recipient.setExtra9(rs.getString("rec_extra9"));
                recipient.setExtra10(rs.getString("rec_extra10"));

                resultSet.add(recipient);
            }
            //close up resources
            rs.close();
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
        return resultSet;
    }

    /**
     * Persists the supplied recipient to the database.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param rec a <code>Recipient</code>  to persist to the database
     * @throws DatabaseException if a database exception occurs
     */
    public void insertRecipient(Connection aConn, Recipient rec) throws
            DatabaseException {

        try {
            PreparedStatement pstmt = aConn.prepareStatement(insertSql);
            try {
            int paramIdx = 1;

            // Binding order below follows the column list of insertSql position by position.
            // rec_id is taken from the caller and is not generated here.
            pstmt.setLong(paramIdx++, rec.getListId());
            pstmt.setLong(paramIdx++, rec.getContactId());
            // Status is taken from the sort order field.
            pstmt.setLong(paramIdx++, rec.getSortOrder());
            pstmt.setString(paramIdx++, rec.getSalutation());
            pstmt.setString(paramIdx++, rec.getFirstName());
            pstmt.setString(paramIdx++, rec.getMiddleName());
            pstmt.setString(paramIdx++, rec.getLastName());
            pstmt.setString(paramIdx++, rec.getJobTitle());
            pstmt.setString(paramIdx++, rec.getOrganization());
            pstmt.setString(paramIdx++, rec.getPhone());
            pstmt.setString(paramIdx++, rec.getFax());
            pstmt.setString(paramIdx++, rec.getEmail());
            pstmt.setString(paramIdx++, rec.getWebsite());
            pstmt.setString(paramIdx++, rec.getAddressLine1());
            pstmt.setString(paramIdx++, rec.getAddressLine2());
            pstmt.setString(paramIdx++, rec.getCity());
            pstmt.setString(paramIdx++, rec.getProvince());
            pstmt.setString(paramIdx++, rec.getCountry());
            pstmt.setString(paramIdx++, rec.getExtra1());
            pstmt.setString(paramIdx++, rec.getExtra2());
            pstmt.setString(paramIdx++, rec.getExtra3());
            pstmt.setString(paramIdx++, rec.getExtra4());
            pstmt.setString(paramIdx++, rec.getExtra5());
            pstmt.setString(paramIdx++, rec.getExtra6());
            pstmt.setString(paramIdx++, rec.getExtra7());
            pstmt.setString(paramIdx++, rec.getExtra8());
            pstmt.setString(paramIdx++, rec.getExtra9());
            pstmt.setString(paramIdx++, rec.getExtra10());

            //execute the query
            pstmt.executeUpdate();
            } finally {
            //close up resources
            pstmt.close();
            }

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }

    }


    /**
     * Updates the supplied recipient in the database.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param rec a <code>Recipient</code> to persist to the database
     * @throws DatabaseException if a database exception occurs
     */
    public void updateRecipient(Connection aConn, Recipient rec) throws
            DatabaseException {

        try {
            PreparedStatement pstmt = aConn.prepareStatement(updateSql);
            try {
            int paramIdx = 1;

            // Binding order is the status, then the 25 text columns, then the id for the WHERE
            // clause. Status comes from the sort order field.
            pstmt.setLong(paramIdx++, rec.getSortOrder());
            pstmt.setString(paramIdx++, rec.getSalutation());
            pstmt.setString(paramIdx++, rec.getFirstName());
            pstmt.setString(paramIdx++, rec.getMiddleName());
            pstmt.setString(paramIdx++, rec.getLastName());
            pstmt.setString(paramIdx++, rec.getJobTitle());
            pstmt.setString(paramIdx++, rec.getOrganization());
            pstmt.setString(paramIdx++, rec.getPhone());
            pstmt.setString(paramIdx++, rec.getFax());
            pstmt.setString(paramIdx++, rec.getEmail());
            pstmt.setString(paramIdx++, rec.getWebsite());
            pstmt.setString(paramIdx++, rec.getAddressLine1());
            pstmt.setString(paramIdx++, rec.getAddressLine2());
            pstmt.setString(paramIdx++, rec.getCity());
            pstmt.setString(paramIdx++, rec.getProvince());
            pstmt.setString(paramIdx++, rec.getCountry());
            pstmt.setString(paramIdx++, rec.getExtra1());
            pstmt.setString(paramIdx++, rec.getExtra2());
            pstmt.setString(paramIdx++, rec.getExtra3());
            pstmt.setString(paramIdx++, rec.getExtra4());
            pstmt.setString(paramIdx++, rec.getExtra5());
            pstmt.setString(paramIdx++, rec.getExtra6());
            pstmt.setString(paramIdx++, rec.getExtra7());
            pstmt.setString(paramIdx++, rec.getExtra8());
            pstmt.setString(paramIdx++, rec.getExtra9());
            pstmt.setString(paramIdx++, rec.getExtra10());

            // Bound last because it fills the WHERE placeholder, number 27. An id with no row
            // updates nothing, and the row count is not checked, so no error is raised.
            pstmt.setLong(paramIdx++, rec.getListId());

            //execute the query
            pstmt.executeUpdate();
            } finally {
            //close up resources
            pstmt.close();
            }

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
    }

    /**
     * Deletes the supplied recipient from the database.
     * @param aConn a <code>Connection</code> to the database
     * @param rec a <code>Recipient</code> to delete from the database
     * @throws DatabaseException if a database exception occurs
     */
    public void deleteRecipient(Connection aConn, Recipient rec) throws
            DatabaseException {

        try {
            PreparedStatement pstmt = aConn.prepareStatement(deleteByIdSql);
            int paramIdx = 1;
            // Only the list id is used; other fields of the recipient play no part. Deleting an id
            // that has no row is not an error.
            pstmt.setLong(paramIdx++, rec.getListId());

            //execute the query
            pstmt.executeUpdate();
            //close up resources
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
    }

    /**
     * Deletes Recipients with the supplied email address from the database.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param email a <code>String</code> containing the email address
     * @throws DatabaseException if a database exception occurs
     */
    public void deleteByEmail(Connection aConn, String email)
            throws DatabaseException {

        try {
            PreparedStatement pstmt = aConn.prepareStatement(deleteByEmailSql);
            int paramIdx = 1;
            pstmt.setString(paramIdx++, email);

            //execute the query
            pstmt.executeUpdate();
            //close up resources
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
    }

    /**
     * Deletes Recipients with the supplied group id from the database.
     *
     * @param aConn a <code>Connection</code> to the database
     * @param groupId a <code>long</code>containing the group id
     * @throws com.garsazo.robomail.util.DatabaseException if a database exception occurs
     */
    public void deleteByGroup(Connection aConn, long groupId)
            throws DatabaseException {

        try {
            PreparedStatement pstmt = aConn.prepareStatement(deleteByGroupSql);
            int paramIdx = 1;
            // Removes every recipient of the group regardless of status.
            pstmt.setLong(paramIdx++, groupId);

            //execute the query
            pstmt.executeUpdate();
            //close up resources
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }

    }

    /**
     * Counts the recipients with status 1 per group.
     *
     * @param aConn a <code>Connection</code> to the database
     * @return a <code>HashMap</code> containing the counts. Keys are group ids, values are counts as Long
     * @throws DatabaseException if a database exception occurs
     */
    public HashMap countByGroup(Connection aConn) throws DatabaseException {
        // A group absent from the map has no status-1 recipients; it is never mapped to zero.
        HashMap resultSet = new HashMap();
        int paramIdx = 1;
        try {
            PreparedStatement pstmt = aConn.prepareStatement(countByGroupSql);
            // Status is fixed at 1, so only recipients with that status are counted.
            pstmt.setLong(paramIdx++, 1L);

            //execute the query
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                // Both values are autoboxed to Long, so lookups need a Long key:
                // get(Long.valueOf(7)) finds group 7 while get(Integer.valueOf(7)) does not.
                resultSet.put(rs.getLong("rec_grp_id"), rs.getLong("num_rec"));
            }
            //close up resources
            rs.close();
            pstmt.close();

        } catch (SQLException sqle) {
            throw new DatabaseException(sqle);
        }
        return resultSet;
    }
}
