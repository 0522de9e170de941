/*
 * JavaMail authenticator that returns the stored user name and password trimmed of surrounding
 * whitespace on each request; MailAccountChecker uses it for the SSL SMTP check. A null name or
 * password throws when the request comes.
 */
package com.garsazo.robomail.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class TrimmingAuthenticator extends Authenticator {
	private final String username;
	private final String password;
	final MailAccountChecker owner;

	/**
	 * @param owner
	 * @param username
	 * @param password
	 */
	TrimmingAuthenticator(MailAccountChecker owner, String username, String password)
	{
		super();
		this.owner = owner;
		this.username = username;
		this.password = password;
	}
	
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(this.username.trim(), this.password.trim());
	}
}
