package com.garsazo.robomail.database;

import com.garsazo.robomail.data.MailAddress;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Maps rows of the note table to MailAddress objects: not_id to addressId, not_name to email, and
 * not_ref_name to name.
 */
public class NoteDao {

	// select all sql
	private String selectAllSql =
		" SELECT not_id, not_name, not_ref_name FROM note ORDER BY not_ref_name ASC, not_name ASC";
	
	// insert sql
	private String insertSql =  
		" INSERT INTO note (not_id, not_name, not_ref_name) VALUES (?, ?, ?) ";
	
	// update sql
	private String updateSql =
		" UPDATE note SET not_name = ?, not_ref_name = ? WHERE not_id = ? ";
	
	// delete sql
	private String deleteSql =
		" DELETE FROM note WHERE not_id = ? ";
	
	// select all sql method
	public ArrayList listNotes(Connection conn, boolean includeBlank)	throws DatabaseException {
		// With includeBlank, an entry with an empty email comes first, ahead of the rows sorted by
		// not_ref_name and then not_name.
		ArrayList h = new ArrayList();
		
		if (includeBlank) {
			MailAddress m1 = new MailAddress();
			m1.setEmail("");
			
			h.add(m1);
		}
		
		PreparedStatement prepStmt = null;
		try {
			prepStmt = conn.prepareStatement(selectAllSql);
				
			ResultSet rs = prepStmt.executeQuery();
			
			while (rs.next()) {
				MailAddress m = new MailAddress();
				
				m.setAddressId(rs.getLong("not_id"));
				m.setEmail(rs.getString("not_name"));
				m.setName(rs.getString("not_ref_name"));

				h.add(m);
			}
			
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		} finally {
			close(prepStmt);
		}
		
		return h;
	}
	
	// insert sql method
	public void insertNote(Connection conn, MailAddress m)
		throws DatabaseException {
		PreparedStatement prepStmt = null;
		try {
			prepStmt = conn.prepareStatement(insertSql);
			int i = 1;
			// The id comes from the caller; nothing here generates one.
			prepStmt.setLong(i++, m.getAddressId());
			prepStmt.setString(i++, m.getEmail());
			prepStmt.setString(i++, m.getName());

			prepStmt.executeUpdate();
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		} finally {
			close(prepStmt);
		}
	}
	
	// update sql method
	public void updateNote(Connection conn, MailAddress m)
		throws DatabaseException {
		PreparedStatement prepStmt = null;
		try {
			prepStmt = conn.prepareStatement(updateSql);
			int i = 1;
			prepStmt.setString(i++, m.getEmail());
			prepStmt.setString(i++, m.getName());
			// The id is bound last to match the WHERE clause.
			prepStmt.setLong(i++, m.getAddressId());

			prepStmt.executeUpdate();
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		} finally {
			close(prepStmt);
		}
	}
	
	// delete sql method
	public void deleteNote(Connection conn, MailAddress m)
		throws DatabaseException {
		PreparedStatement prepStmt = null;
		try {
			prepStmt = conn.prepareStatement(deleteSql);
			int i = 1;
			prepStmt.setLong(i++, m.getAddressId());

			prepStmt.executeUpdate();
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		} finally {
			close(prepStmt);
		}
	}

	// closes the statement (and its result set) without masking an earlier exception
	private static void close(PreparedStatement prepStmt) {
		if (prepStmt != null) {
			try {
				prepStmt.close();
			} catch (SQLException e) {
				// ignored
			}
		}
	}
}
