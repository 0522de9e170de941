/*
 * Computes a starting value for four ID sequences and records each one through UuidGenerator, and
 * also hands out the next value of a sequence by name. seedIds reads the current highest key of
 * each of four tables, adds one, raises anything below 1000 to 1000, then passes the four values
 * to insertUuid under fixed sequence names. nextId passes the caller's connection and name
 * straight to UuidGenerator.nextUuid.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IdSeeder {

	/**
	 * Builds a new UuidGenerator on every call and looks the sequence up by the given name on the
	 * caller's connection.
	 */
	public static long nextId(Connection connection, String name) throws DatabaseException {
		return new com.garsazo.robomail.database.UuidGenerator().nextUuid(connection, name);
	}

	public static void seedIds(Connection connection) throws DatabaseException {
		long nextMessageTemplateId = 1000;
		long nextMessageId = 1000;
		long nextRecipientId = 1000;
		long nextGroupId = 1000;
		
		try {		
			try (PreparedStatement stmt1 = connection.prepareStatement("SELECT max(mst_id) as id FROM MESSAGETEMPLATE");
					ResultSet rs1 = stmt1.executeQuery()) {
			
			// max() over an empty table returns one row holding SQL NULL. getLong turns NULL into
			// 0, so the value becomes 1, and the floor below then lifts it to 1000.
			if (rs1.next())
				nextMessageTemplateId = rs1.getLong("id") + 1;
		
			}
			
			try (PreparedStatement stmt2 = connection.prepareStatement("SELECT max(msg_id) as id FROM MESSAGE");
					ResultSet rs2 = stmt2.executeQuery()) {
			
			if (rs2.next())
				nextMessageId = rs2.getLong("id") + 1;
		
			}
			
			try (PreparedStatement stmt3 = connection.prepareStatement("SELECT max(rec_id) as id FROM RECIPIENT");
					ResultSet rs3 = stmt3.executeQuery()) {
			
			if (rs3.next())
				nextRecipientId = rs3.getLong("id") + 1;
		
			}
			
			try (PreparedStatement stmt4 = connection.prepareStatement("SELECT max(grp_id) as id FROM GROUPING");
					ResultSet rs4 = stmt4.executeQuery()) {
			
			if (rs4.next())
				nextGroupId = rs4.getLong("id") + 1;
		
			}
			
			// Floor of 1000. For example, a highest id of 42 gives 43, which is raised to 1000,
			// while a highest id of 1500 gives 1501 and is kept.
			if (nextMessageTemplateId < 1000)
				nextMessageTemplateId = 1000;
			
			if (nextMessageId < 1000)
				nextMessageId = 1000;
			
			if (nextRecipientId < 1000)
				nextRecipientId = 1000;
			
			if (nextGroupId < 1000)
				nextGroupId = 1000;
			
			com.garsazo.robomail.database.UuidGenerator generator = new com.garsazo.robomail.database.UuidGenerator();
			// The sequence names are not always the table names: the template table is
			// MESSAGETEMPLATE but its sequence is MESSAGE_TEMPLATE. Callers of nextId must use
			// these sequence names.
			generator.insertUuid(connection, "MESSAGE_TEMPLATE", nextMessageTemplateId);
			generator.insertUuid(connection, "MESSAGE", nextMessageId);
			generator.insertUuid(connection, "RECIPIENT", nextRecipientId);
			generator.insertUuid(connection, "GROUPING", nextGroupId);
		}
		catch (SQLException ex) {
			// Any SQL failure is wrapped in DatabaseException. This method does not roll back
			// inserts already made for earlier sequences.
			throw new DatabaseException(ex);
		}
	}
}
