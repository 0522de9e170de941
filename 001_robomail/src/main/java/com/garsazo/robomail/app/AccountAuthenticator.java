package com.garsazo.robomail.app;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * The Class AccountAuthenticator.
 * 
 * 
 */
public class AccountAuthenticator extends Authenticator {
	
	/** The user name. */
	private String userName;
	
	/** The password. */
	private String password;
	
	/** The owner. */
	final SendTimerTask owner;

	/**
	 * Gets the password authentication.
	 * 
	 * @return the password authentication
	 */
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(this.userName, this.password);
	}

	/**
	 * Instantiates a new account authenticator.
	 * 
	 * @param sender the owner
	 * @param userName the user name
	 * @param password the password
	 */
	AccountAuthenticator(final SendTimerTask sender,
			final String userName, final String password) {
		super();
		this.owner = sender;
		this.userName = userName;
		this.password = password;
	}
}
