/*
 * Holds one address field record as a text and numeric id pair, passes itself to AddressFieldDao
 * for persistence, and turns a field key into its localized label. The caller owns the Connection
 * given to insert and save, and these methods pass it to the DAO unchanged. On the save path the
 * DAO's existence check on the text chooses between inserting and updating.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.dao.AddressFieldDao;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.MessageBundle;

import java.sql.Connection;

/**
 * Value object for address field record.
 */
public class AddressField {
	
	/**
	 * Until the setters are called, a new instance carries empty text and id 1.
	 */
	private String text = "";
	private long id = 1L;	
							
	/**
	 * Calls the DAO's add directly and skips the existence check that save makes. Each call builds
	 * its own DAO instance.
	 */
	public void insert(Connection conn) throws AppException {
		AddressFieldDao dao = new AddressFieldDao();
		dao.add(conn, this);						
	}
	
	/**
	 * Upsert keyed on the current text rather than the id: the DAO's exists result for getText()
	 * selects insert or update.
	 */
	public void save(Connection conn) throws AppException {
		AddressFieldDao dao = new AddressFieldDao();
		if(!dao.exists(conn, this.getText())) {
			dao.insert(conn, this);		
		} else {
			dao.update(conn, this);
		}
		
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;		
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Compares the key case-insensitively against a fixed list and returns the bundle text for the
	 * matching addressBookFrame key. For example, "address_email" resolves to
	 * addressBookFrame.email. An unknown key yields an empty string, and a null value throws
	 * NullPointerException at the first comparison.
	 */
	public static String getAddressLabel(MessageBundle bundle, String value) {
		if(value.equalsIgnoreCase("ADDRESS_NAME")) {
            return bundle.getString("addressBookFrame.name");
        } else if(value.equalsIgnoreCase("ADDRESS_JOBTITLE")) {
            return bundle.getString("addressBookFrame.jobTitle");
        } else if(value.equalsIgnoreCase("ADDRESS_ORGANIZATION")) {
            return bundle.getString("addressBookFrame.organization");
        } else if(value.equalsIgnoreCase("ADDRESS_PHONE")) {
            return bundle.getString("addressBookFrame.phone");
        } else if(value.equalsIgnoreCase("ADDRESS_FAX")) {
            return bundle.getString("addressBookFrame.fax");
        } else if(value.equalsIgnoreCase("ADDRESS_EMAIL")) {
            return bundle.getString("addressBookFrame.email");
        } else if(value.equalsIgnoreCase("ADDRESS_WEBSITE")) {
            return bundle.getString("addressBookFrame.website");
        } else if(value.equalsIgnoreCase("ADDRESS_ADDRESS")) {
            return bundle.getString("addressBookFrame.address");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA1")) {
            return bundle.getString("addressBookFrame.extra1");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA2")) {
            return bundle.getString("addressBookFrame.extra2");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA3")) {
            return bundle.getString("addressBookFrame.extra3");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA4")) {
            return bundle.getString("addressBookFrame.extra4");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA5")) {
            return bundle.getString("addressBookFrame.extra5");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA6")) {
            return bundle.getString("addressBookFrame.extra6");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA7")) {
            return bundle.getString("addressBookFrame.extra7");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA8")) {
            return bundle.getString("addressBookFrame.extra8");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA9")) {
            return bundle.getString("addressBookFrame.extra9");
        } else if(value.equalsIgnoreCase("ADDRESS_EXTRA10")) {
            return bundle.getString("addressBookFrame.extra10");
        }
		return "";
	}
}
