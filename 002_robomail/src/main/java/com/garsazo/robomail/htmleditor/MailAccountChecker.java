/*
 * Probes mail server settings by actually connecting and then disconnecting, and reports the
 * outcome as a boolean plus a short reason in lastError. testSmtpConnection builds JavaMail
 * session properties for one of four modes, chosen from the security string and whether a username
 * is given, then opens an SMTP transport. testPop3Connection builds a POP3 session, logs in and
 * opens the INBOX. Only failures write lastError, so a later success leaves the previous text in
 * place, and getLastError is meaningful only right after a false return.
 */
package com.garsazo.robomail.htmleditor;

import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;

public class MailAccountChecker
{
  private String lastError = "";

  /**
   * The arguments are host, port, security mode, username and password. The mode is compared
   * ignoring case, so "ssl" selects the SSL branch. Any other mode falls through to plain SMTP,
   * which authenticates only when a username is given.
   */
  public boolean testSmtpConnection(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    int i = 0;
    try
    {
      Properties localProperties = (Properties)null;
      localProperties = new Properties();
      Session localSession = (Session)null;
      if (paramString3.equalsIgnoreCase("SSL"))
      {
        // Security.addProvider returns -1 without adding when the provider is already installed,
        // so calling this repeatedly does not stack providers.
        Security.addProvider(new Provider());
        localProperties.setProperty("mail.transport.protocol", "smtp");
        localProperties.setProperty("mail.host", paramString1.trim());
        localProperties.put("mail.smtp.auth", "true");
        localProperties.put("mail.smtp.port", paramString2.trim());
        // Routing the SMTP socket through SSLSocketFactory on the given port makes the connection
        // TLS from the first byte. Disabling fallback stops JavaMail from retrying over a plain
        // socket.
        localProperties.put("mail.smtp.socketFactory.port", paramString2.trim());
        localProperties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        localProperties.put("mail.smtp.socketFactory.fallback", "false");
        // With quitwait off, close() does not wait for the server's reply to QUIT.
        localProperties.setProperty("mail.smtp.quitwait", "false");
        localSession = Session.getInstance(localProperties, new Authenticator()
        {
          protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(paramString4.trim(), paramString5.trim());
          }
        });
      }
      else if (paramString3.equalsIgnoreCase("STARTTLS"))
      {
        // These local copies are what the anonymous authenticator reads. In this branch the host,
        // port and credentials are used as given, without trimming.
        String str1 = paramString4;
        String str2 = paramString5;

        Security.addProvider(new Provider());
        localProperties.setProperty("mail.transport.protocol", "smtp");
        localProperties.setProperty("mail.host", paramString1);
        localProperties.put("mail.smtp.auth", "true");
        // The connection starts in plain text and is upgraded with the STARTTLS command.
        localProperties.put("mail.smtp.starttls.enable", "true");
        localProperties.put("mail.smtp.host", paramString1);
        localProperties.put("mail.smtp.port", paramString2);

        localSession = Session.getInstance(localProperties, new Authenticator()
        {
          protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(str1, str2);
          }

        });
      }
      else if ((paramString4 != null) && (paramString4.length() != 0))
      {
        localProperties.put("mail.smtp.port", paramString2.trim());
        localProperties.put("mail.smtp.host", paramString1.trim());
        localProperties.put("mail.smtp.auth", "true");

        // A new outer instance is created only to construct the inner CredentialAuthenticator. A
        // null password throws here; that error has no message, so it ends with lastError set to
        // "".
        localSession = Session.getInstance(localProperties, new MailAccountChecker().new CredentialAuthenticator(paramString4.trim(), paramString5.trim()));
      }
      else
      {
        localProperties.put("mail.smtp.port", paramString2.trim());
        localProperties.put("mail.smtp.host", paramString1.trim());
        localProperties.put("mail.smtp.auth", "false");

        localSession = Session.getInstance(localProperties);
      }

      // connect() with no arguments takes the host and port from the session properties and the
      // credentials from the authenticator. Connecting and then closing at once proves both
      // reachability and login.
      Transport localTransport = localSession.getTransport("smtp");
      localTransport.connect();
      localTransport.close();

      return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Exceptions are classified by type first, then by text in the message. Both "Unknown SMTP
      // host" and "Could not connect to SMTP host" map to the same text, and anything unmatched
      // leaves an empty string.
      if ((localException instanceof AuthenticationFailedException))
      {
        this.lastError = "Authentication Failed";
      }
      else if ((localException.getMessage() != null) && (localException.getMessage().indexOf("Unknown SMTP host") >= 0)) {
        this.lastError = "Unknown SMTP Host";
      } else if ((localException.getMessage() != null) && (localException.getMessage().indexOf("Could not connect to SMTP host") >= 0)) {
        this.lastError = "Unknown SMTP Host";
      } else {
        this.lastError = "";
      }
    }
    return false;
  }

  /**
   * The arguments are host, port, an SSL flag, username and password.
   */
  public boolean testPop3Connection(String paramString1, String paramString2, boolean paramBoolean, String paramString3, String paramString4)
  {
    int i = 0;
    Store localStore = (Store)null;
    try
    {
      Properties localProperties = (Properties)null;
      Folder localFolder = (Folder)null;

      // System properties serve as defaults, so any mail.pop3 settings given there apply unless
      // they are set below.
      localProperties = new Properties(System.getProperties());
      if (paramBoolean)
      {
        localProperties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

        localProperties.setProperty("mail.pop3.socketFactory.fallback", "false");
        localProperties.setProperty("mail.pop3.socketFactory.port", paramString2.trim());
      }
      localProperties.setProperty("mail.pop3.port", paramString2.trim());

      // No authenticator is supplied, because the credentials are passed directly to connect.
      Session localSession = Session.getInstance(localProperties, null);

      localStore = localSession.getStore("pop3");

      localStore.connect(paramString1.trim(), paramString3.trim(), paramString4.trim());

      Folder localFolder1 = localStore.getDefaultFolder();
      if (localFolder1 == null) { throw new AppException("No default folder"); }
      localFolder = localFolder1.getFolder("INBOX");
      if (localFolder == null) { throw new AppException("No POP3 INBOX"); }
      // 2 is the JavaMail Folder.READ_WRITE mode. Opening the INBOX confirms the login can
      // actually reach a mailbox.
      localFolder.open(2);

      if (localFolder != null) localFolder.close(true);
      if (localStore != null) localStore.close();
      return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Close errors are swallowed so that classification below still sees the original exception.
      try { if (localStore != null) localStore.close(); } catch (Exception localException2) {}
      // Class names are matched as text within the message, and the host check runs first. The "No
      // default folder" and "No POP3 INBOX" errors match neither pattern and leave lastError
      // empty.
      if ((localException.getMessage() != null) && ((localException.getMessage().indexOf("java.net.UnknownHostException") >= 0) || (localException.getMessage().indexOf("java.net.SocketException") >= 0)))
      {
        this.lastError = "Unknown Host";
      }
      else if ((localException.getMessage() != null) && (localException.getMessage().indexOf("Authentication") >= 0))
      {
        this.lastError = "Authentication Failed";
      }
      else
      {
        this.lastError = "";
      }
    }
    return false;
  }

  public String getLastError() {
    return this.lastError;
  }

  public void setLastError(String paramString) {
    this.lastError = paramString;
  }

  /**
   * Returns the username and password captured at construction whenever the session asks for them.
   * Its private constructor can only be reached from MailAccountChecker.
   */
  class CredentialAuthenticator extends Authenticator
  {
    private String username;
    private String password;

    private CredentialAuthenticator(String paramString1, String paramString2)
    {
      this.username = paramString1;
      this.password = paramString2;
    }

    public PasswordAuthentication getPasswordAuthentication()
    {
      return new PasswordAuthentication(this.username, this.password);
    }
  }
}
