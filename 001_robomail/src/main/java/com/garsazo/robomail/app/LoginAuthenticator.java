package com.garsazo.robomail.app;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class LoginAuthenticator extends Authenticator {
	final SendTimerTask owner;
	
	/** The user name. */
	private final String username;
	
	/** The password. */
	private final String password;

	/**
	 * Instantiates a new login authenticator.
	 * 
	 * @param sender the owner
	 * @param user the user
	 * @param pwd the pwd
	 */
	LoginAuthenticator(final SendTimerTask sender,
			final String user, final String pwd) {
		super();
		this.owner = sender;
		this.username = user;
		this.password = pwd;
	}

	/**
	 * Gets the password authentication.
	 * 
	 * @return the password authentication
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(this.username,
				this.password);
	}
}
