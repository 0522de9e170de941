/*
 * Holds one named address-book option with a row id and reads or writes it through ColumnOptionDao
 * on a caller-supplied Connection. It also maps ADDRESS_* column names to localized labels. save
 * chooses between insert and update by asking the DAO whether the name already exists, so the name
 * must be set before saving.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.database.ColumnOptionDao;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.Messages;

import java.sql.Connection;

public class AddressEntry {

	private String name = "";
	/**
	 * Defaults to 1, not 0, until setRowId is called.
	 */
	private long rowId = 1;

	public AddressEntry() {
	}

	/**
	 * Hands this instance to the DAO to be filled in place. A new DAO is made on each call, and
	 * any DatabaseException from it reaches the caller.
	 */
	public void load(Connection conn) throws DatabaseException {
		ColumnOptionDao dao = new ColumnOptionDao();
		dao.loadOption(conn, this);
	}

	/**
	 * The existence check uses getName() alone, so rowId plays no part in choosing between insert
	 * and update.
	 */
	public void save(Connection conn) throws DatabaseException {
		ColumnOptionDao dao = new ColumnOptionDao();
		if (!dao.exists(conn, this.getName())) {
			dao.insertOption(conn, this);
		} else {
			dao.updateOption(conn, this);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long l) {
		rowId = l;
	}
	
	/**
	 * Looks up a column name case-insensitively and returns its message under addressBookFrame;
	 * for example "address_phone" gives ms.getString2("addressBookFrame.phone"). Any unlisted name
	 * returns "", and a null fieldName throws NullPointerException at the first equalsIgnoreCase
	 * call.
	 */
	public static String resolveFieldLabel(Messages ms, String fieldName) {
		String result = "";
		if (fieldName.equalsIgnoreCase("ADDRESS_NAME")) {
			result = ms.getString2("addressBookFrame.name");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_JOBTITLE")) {
			result = ms.getString2("addressBookFrame.jobTitle");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_ORGANIZATION")) {
			result = ms.getString2("addressBookFrame.organization");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_PHONE")) {
			result = ms.getString2("addressBookFrame.phone");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_FAX")) {
			result = ms.getString2("addressBookFrame.fax");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_EMAIL")) {
			result = ms.getString2("addressBookFrame.email");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_WEBSITE")) {
			result = ms.getString2("addressBookFrame.website");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_ADDRESS")) {
			result = ms.getString2("addressBookFrame.address");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA1")) {
			result = ms.getString2("addressBookFrame.extra1");
		}  else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA2")) {
			result = ms.getString2("addressBookFrame.extra2");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA3")) {
			result = ms.getString2("addressBookFrame.extra3");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA4")) {
			result = ms.getString2("addressBookFrame.extra4");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA5")) {
			result = ms.getString2("addressBookFrame.extra5");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA6")) {
			result = ms.getString2("addressBookFrame.extra6");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA7")) {
			result = ms.getString2("addressBookFrame.extra7");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA8")) {
			result = ms.getString2("addressBookFrame.extra8");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA9")) {
			result = ms.getString2("addressBookFrame.extra9");
		} else if (fieldName.equalsIgnoreCase("ADDRESS_EXTRA10")) {
			result = ms.getString2("addressBookFrame.extra10");
		}
		return result;
	}
	
}
