package com.garsazo.robomail.database;

import com.garsazo.robomail.data.AddressEntry;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads and writes the columnoption table, one col_option value per col_name. Each method prepares
 * and closes its own statement, and the caller owns the connection.
 */
public class ColumnOptionDao {
    private String selectSql;
    private String insertSql;
    private String updateSql;

    public ColumnOptionDao() {
        // Placeholders are bound by position, so the update binds the option value first and the
        // name second.
        this.selectSql = " SELECT col_name, col_option FROM columnoption WHERE col_name = ? ";
        this.insertSql = " INSERT INTO columnoption (col_name, col_option) VALUES (?, ?) ";
        this.updateSql = " UPDATE columnoption SET col_option = ? WHERE col_name = ? ";
    }

    // ************************************************************************
    // Methods for the column option table
    // ************************************************************************

    // Loads the option value stored for a column name.
    // ---------------
    // @IN: conn -> database connection
    // @IN: entry -> object holding the column name to look up
    // @OUT: col_option value stored into the entry, if the name was found
    // @RET: none
    public void loadOption(final Connection conn, AddressEntry entry)
            throws DatabaseException {

        // selects the option of the specified column name
        try (PreparedStatement sts = conn.prepareStatement(selectSql)) {

            int idx = 1;
            sts.setString(idx++, entry.getName());

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
            	// The option is read as a long and kept in the entry's row id field. If no row
            	// matches, the entry is left unchanged.
            	entry.setRowId(rst.getLong("col_option"));
            }

            rst.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }
    /**
     * Returns true when at least one columnoption row has col_name equal to keyname. It reuses the
     * select statement and only checks for a first row.
     */
    public boolean exists(final Connection conn, String keyname)
            throws DatabaseException {

        boolean ret=false;
        // selects the option of the specified column name
        try {
            PreparedStatement sts = conn.prepareStatement(selectSql);

            int idx = 1;
            sts.setString(idx++, keyname);

            ResultSet rst = sts.executeQuery();

            if (rst.next()) {
            	ret=true;
            }

            rst.close();
            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
        return (ret);
    }

    // Inserts a column name and its option value into the database.
    // ---------------
    // @IN: conn -> database connection
    // @IN: entry -> object that contains the fields to be stored
    // @OUT: new record inserted in the database
    // @RET: none
    public void insertOption(final Connection conn, AddressEntry entry)
            throws DatabaseException {

        try {
            PreparedStatement sts = conn.prepareStatement(insertSql);
            int idx = 1;
            sts.setString(idx++, entry.getName());
            // The value stored as col_option is the entry's row id, which is the same field
            // loadOption fills.
            sts.setLong(idx++, entry.getRowId());

            sts.executeUpdate();

            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }

    }

    /**
     * Sets col_option for rows whose col_name matches the entry name. When no row matches, nothing
     * is added, so new names need insertOption.
     */
    public void updateOption(final Connection conn, AddressEntry entry)
            throws DatabaseException {
        //  update the value in the database
        try {
            PreparedStatement sts = conn.prepareStatement(updateSql);
            int idx = 1;
            // Order follows updateSql: the option value first, then the name for the WHERE clause.
            sts.setLong(idx++, entry.getRowId());
            sts.setString(idx++, entry.getName());

            sts.executeUpdate();

            sts.close();

        } catch (SQLException ex) {
            throw new DatabaseException(ex);
        }
    }


}
