package com.garsazo.robomail.database;

import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Generates unique increasing long values.
 * <p/>
 * Call the <code>nextUuid</code> method, passing in a <code>String</code>
 * representing the Class for which you want the id generated. The method returns
 * and replaces the previous unique id. The supplied class name is stored in a database
 * table and if not found is inserted. The first value inserted is 1000.
 */
public class UuidGenerator {

    /**
     * One row per class name holds the last id handed out for it.
     */
    private String selectUuidSql =
            " SELECT uuid FROM uuidgenerator WHERE uuid_class = ? ";

    private String updateUuidSql =
            " UPDATE uuidgenerator SET uuid = ? WHERE uuid_class = ? ";

    private String insertUuidSql =
            " INSERT INTO uuidgenerator (uuid_class, uuid) VALUES (?, ?) ";

    /**
     * Returns the next id to use for the supplied class.
     * @param aConn a <code>Connection</code> to the database
     * @param uuidClass a <code>String</code> containing the class whose id is needed
     * @return a <code>long</code> value
     * @throws DatabaseException if a database exception occurs
     */
    public long nextUuid(Connection aConn, String uuidClass) throws DatabaseException {
        try {
            // Returned and stored when the class has no row yet, so the first id for any class is
            // 1000.
            long uuid = 1000l;
            int paramIdx = 1;
            PreparedStatement pstmt = aConn.prepareStatement(selectUuidSql);
            pstmt.setString(paramIdx++, uuidClass);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                uuid = rs.getLong("uuid");
                // Returns one more than the stored value and writes it back. For example, stored
                // 1004 gives 1005, which is then the stored value for the next call.
                uuid = uuid + 1l;
                updateUuid(aConn, uuidClass, uuid);
            }
            else {
                // Stores 1000 itself, so the following call for this class returns 1001.
                insertUuid(aConn, uuidClass, uuid);
            }
            //close up resources
            rs.close();
            pstmt.close();

            // Reached only after the row is written. A failed update or insert propagates as
            // DatabaseException and no id is returned.
            return uuid;
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Updates the uuidgenerator table with a new uuid for the supplied class.
     * @param aConn a <code>Connection</code> to the database
     * @param uuidClass a <code>String</code> containing the class whose id is needed
     * @param uuid a <code>long</code> representing the new uuid
     * @throws DatabaseException if a database exception occurs
     */
    private void updateUuid(Connection aConn, String uuidClass, long uuid) throws DatabaseException {
        try {
            int paramIdx = 1;
            PreparedStatement pstmt = aConn.prepareStatement(updateUuidSql);
            // Value first, class second, matching the SET and WHERE placeholders.
            pstmt.setLong(paramIdx++, uuid);
            pstmt.setString(paramIdx++, uuidClass);
            pstmt.executeUpdate();
            //close up resources
            pstmt.close();
        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Inserts a uuid for a new class into the uuidgenerator table for the first time.
     * @param aConn a <code>Connection</code> to the database
     * @param uuidClass a <code>String</code> containing the class whose id is needed
     * @param uuid a <code>long</code> representing the new uuid
     * @throws DatabaseException if a database exception occurs
     */
    public void insertUuid(Connection aConn, String uuidClass, long uuid) throws DatabaseException {
        try {
            int paramIdx = 1;
            PreparedStatement pstmt = aConn.prepareStatement(insertUuidSql);
            // Class first, id second, matching the column list in insertUuidSql.
            pstmt.setString(paramIdx++, uuidClass);
            pstmt.setLong(paramIdx++, uuid);
            pstmt.executeUpdate();
            //close up resources
            pstmt.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }
}
