package com.garsazo.robomail.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * A class to authenticate the user with the SMTP server.  Simple.
 */
class SimpleAuthenticator extends Authenticator
{
    private String user;
    private String password;
    final MailAccountChecker owner;

    /**
     *  Creates a new Simple Authenticator
     *
     * @param user The username to be authenticated
     * @param password The password to be authenticated
     */
    SimpleAuthenticator(MailAccountChecker owner,String user,String password)
    {
    		super();
	  	this.owner = owner;
	    this.user = user;
	    this.password = password;
    }

    /**
     *  Callback routine. Override this function to provide user and password.
     *
     * @return    An instance of <code>javax.mail.PasswordAuthentication</code>, which encapsulates user name and password.
     */
    public PasswordAuthentication getPasswordAuthentication()
    {
        // Returns the credentials exactly as stored. checkSmtp trims them before passing them in,
        // so this class does no trimming itself. The method is public, widening the protected
        // method it overrides.
        return new PasswordAuthentication(user, password);
    }
}
