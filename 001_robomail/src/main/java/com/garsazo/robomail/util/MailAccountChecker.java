package com.garsazo.robomail.util;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;

/**
 * A class to check whether SMTP and POP3 mail settings are valid.
 */
public class MailAccountChecker {

	/**
	 * Reason for the last failed check. A successful check leaves it unchanged, and a POP3 failure
	 * with an unrecognised message keeps the previous text.
	 */
	private String lastError = "";

	public MailAccountChecker()
	{
	}

	/**
	 * For testing the user's SMTP settings on-demand.
	 * 
	 * @param smtpHost The SMTP host server name.
	 * @param smtpPort The SMTP server port.
	 * @param security The user's security setting.
	 * @param smtpUser The user name to use when logging on as an authentication measure.
	 * @param smtpPwd The password to use when logging on as an authentication measure.
	 * @return True if the connection to the Host was validated, false if not.
	 */
	public boolean checkSmtp(String smtpHost, String smtpPort, String security,
							String smtpUser, String smtpPwd) 
	{
		boolean status = true; 
		try
		{
			Session session = null;
			
			Properties props = new Properties();
			
			// The setting is compared ignoring case. "SSL" uses an SSL socket from the start,
			// "STARTTLS" upgrades a plain connection, and any other value connects plainly.
			if (security.equalsIgnoreCase("SSL"))
			{
				props.setProperty("mail.transport.protocol", "smtp");
				props.setProperty("mail.host", smtpHost.trim());
				props.put("mail.smtp.auth", "true");
				props.put("mail.smtp.port", smtpPort.trim());
				props.put("mail.smtp.socketFactory.port", smtpPort.trim());
				props.put("mail.smtp.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				// With fallback off, a failed SSL connection ends the check rather than being
				// retried over a plain socket.
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.setProperty("mail.smtp.quitwait", "false");
				
				session = Session.getInstance(props,
						new TrimmingAuthenticator(this, smtpUser, smtpPwd));
			}
			else if (security.equalsIgnoreCase("STARTTLS"))
			{
				props.setProperty("mail.transport.protocol", "smtp");
				props.setProperty("mail.host", smtpHost);
				props.put("mail.smtp.auth", "true");
				props.put("mail.smtp.starttls.enable","true");
				props.put("mail.smtp.host", smtpHost);
				props.put("mail.smtp.port", smtpPort);
				session = Session.getInstance(props,
							new CredentialsAuthenticator(this,
								smtpUser, smtpPwd));
			}
			else
			{
				// Without a user name, the server is contacted with authentication turned off.
				if (smtpUser != null && smtpUser.length() != 0)
				{
					props.put("mail.smtp.port", smtpPort.trim());
					props.put("mail.smtp.host", smtpHost.trim());
					props.put("mail.smtp.auth", "true");

					// create an authenticator to verify the user name and password

					session = Session.getInstance(props,
						new SimpleAuthenticator(new MailAccountChecker(),
								smtpUser.trim(), smtpPwd.trim()));
				} else //no user name given
				{
					props.put("mail.smtp.port", smtpPort.trim());
					props.put("mail.smtp.host", smtpHost.trim());
					props.put("mail.smtp.auth", "false");
					session = Session.getInstance(props); 
				}
			}
			
			// Connecting and closing at once is the whole test. Any exception up to here makes the
			// method return false.
			Transport transport = session.getTransport("smtp");
			transport.connect();
			transport.close();
		} catch (Exception e)
		{
			status = false;
			e.printStackTrace();
			// Failures are classified by exception type first, then by message text. Both connect
			// errors are reported as an unknown host.
			if (e instanceof AuthenticationFailedException)
				lastError = "Authentication Failed";
			else if (e.getMessage() == null)
				lastError = "";
			else
			if (e.getMessage().indexOf("Unknown SMTP host") >= 0)
				lastError = "Unknown SMTP Host";
			else if (e.getMessage().indexOf("Could not connect to SMTP host") >= 0)
				lastError = "Unknown SMTP Host";
			else
				lastError = "";
		}
		return status;
	}

	public boolean checkPop3(String popHost, String popPort,
								boolean usePopSSL, String pop3User,
								String pop3Pwd) 
	{
		Store store = null;
		Folder folder = null;
		
		boolean status = true;
		
		try
		{
			// A copy over the system properties, so the values set here stay out of the rest of the
			// process.
			Properties props = new Properties(System.getProperties());
			if (usePopSSL)
			{
				props.setProperty("mail.pop3.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
				props.setProperty("mail.pop3.socketFactory.port", popPort.trim());
			}
			props.setProperty("mail.pop3.port", popPort.trim());
			Session session = Session.getInstance(props, null);
			store = session.getStore("pop3");

			store.connect(popHost.trim(), pop3User.trim(), pop3Pwd.trim());

			folder = store.getDefaultFolder();

			if (folder == null)
			{
				throw new DatabaseException("No default folder");
			}

			folder = folder.getFolder("INBOX");

			if (folder == null)
			{
				throw new DatabaseException("No POP3 INBOX");
			}

			// open Inbox as READ_WRITE
			folder.open(Folder.READ_WRITE);

			if (folder != null){
				// Closing with expunge set to true removes messages marked deleted. This check
				// marks none.
				folder.close(true);
			}
			if (store != null){
				store.close();
			}
		} catch (Exception e)
		{
			status = false;
			e.printStackTrace();
			if (store != null && store.isConnected())
			{
				try { store.close(); } catch (Exception ce) { }
			}
			if (e.getMessage() != null && (e.getMessage().indexOf("java.net.UnknownHostException") >= 0
				|| e.getMessage().indexOf("java.net.SocketException") >= 0))
			{
				lastError = "Unknown Host";
			}else if (e.getMessage() != null && e.getMessage().indexOf("Authentication") >= 0)
			{
				lastError = "Authentication Failed";
			}
			else
				lastError = "";
		}
		return status;
	}

	public String getLastError() {
		return lastError;
	}

}
