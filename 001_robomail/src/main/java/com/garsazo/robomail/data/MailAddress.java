/*
 * Holds an e-mail address with an optional display name and a numeric id, and hands its own
 * persistence to NoteDao on the caller's connection. Each method builds a fresh DAO and never
 * commits or closes, so the caller owns the transaction and the connection.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.database.NoteDao;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.util.ArrayList;

public class MailAddress
{
  /**
   * Stays -1 until setAddressId is called; nothing in this class assigns it otherwise.
   */
  private long addressId = -1;

  private String email = "";

  private String name = "";

	@Override
	public String toString()
	{
		String nameString = "";
		if (name.length() > 0) nameString = "[" + name + "] ";

		return nameString + email;
	}

	/**
	 * Returns the list from NoteDao.listNotes unchanged, with removeDuplicates passed straight
	 * through.
	 */
	public static ArrayList findAll(Connection d, boolean removeDuplicates) throws DatabaseException
	{
		NoteDao nDao = new NoteDao();

		return nDao.listNotes(d, removeDuplicates);
	}

	public void save(Connection d) throws DatabaseException
	{
		NoteDao nDao = new NoteDao();

	 	nDao.insertNote(d, this);
	}

	public void update(Connection d) throws DatabaseException
	{
		NoteDao nDao = new NoteDao();

	 	nDao.updateNote(d, this);
	}

	public void delete(Connection d) throws DatabaseException
	{
		NoteDao nDao = new NoteDao();

	 	nDao.deleteNote(d, this);
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
