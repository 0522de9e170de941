/*
 * JavaMail authenticator that answers every credential request with the user name and password
 * given at construction, unchanged; MailAccountChecker uses it for the STARTTLS SMTP check.
 */
package com.garsazo.robomail.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class CredentialsAuthenticator extends Authenticator {
	private final String username;
	private final String password;
	final MailAccountChecker owner;

	/**
	 * @param owner 
	 * @param username
	 * @param password
	 */
	CredentialsAuthenticator(MailAccountChecker owner,String username, String password)
	{
		super();
		this.owner = owner;
		this.username = username;
		this.password = password;
	}
	
	protected PasswordAuthentication getPasswordAuthentication(){
		
		return new PasswordAuthentication(this.username,this.password);
	}
	


}
