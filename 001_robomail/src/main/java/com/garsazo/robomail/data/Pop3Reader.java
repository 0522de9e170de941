/*
 * Connects to a POP3 mailbox, walks its INBOX and collects the sender address of each message,
 * optionally only those whose subject matches the criteria text, and optionally flags the
 * collected messages for deletion. Server, port and SSL settings become JavaMail session
 * properties. Flagged messages are removed only when the inbox is closed with expunge on the
 * success path. Any failure is rethrown as a DatabaseException with a fixed message.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.util.DatabaseException;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Flags.Flag;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

public class Pop3Reader
{
	public Pop3Reader() {}

	public static ArrayList fetchSenders(String server, String email, String password, String criteria, String port, String ssl, boolean delete, boolean subject) throws DatabaseException
	{
		Folder inbox = null;

		Message messages[] = null;

		Store store = null;

		ArrayList senders = new ArrayList();

		try
		{
			// The system properties serve as defaults, so the settings below override them without
			// changing the JVM-wide set.
			Properties props = new Properties(System.getProperties());

			// SSL is turned on only by the text "true" in any letter case; it installs the SSL
			// socket factory on the given port with no fallback to plain sockets. A null ssl value
			// throws inside the try and ends up as the DatabaseException.
			if (ssl.equalsIgnoreCase("true"))
			{
				props.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
				props.setProperty("mail.pop3.socketFactory.port", port);
			}

			props.setProperty("mail.pop3.port", port);

			Session session = Session.getInstance(props, null);

			store = session.getStore("pop3");

			// Connect to the POP3 Server
			store.connect(server, email, password);

			// Get default working directory on POP3 server
			Folder defaultFolder = store.getDefaultFolder();
			if ( defaultFolder == null )
			  throw new Exception("No default folder");

			// Navigate to the POP3 Inbox
			inbox = defaultFolder.getFolder("INBOX");
			if ( inbox == null )
			  throw new Exception("No POP3 INBOX");

			// Open the POP3 INBOX
			inbox.open(Folder.READ_WRITE);

			// Get the list of messages
			messages = inbox.getMessages();

			// Process all messages
			for ( int i=0; i<messages.length; i++ )
			{
				String subjectLine = messages[i].getSubject();

				// If the message criteria is a subject - compare subject don't process message if it doesn't match
				if (subject)
				{
					// Subject and criteria are compared after trimming and ignoring case, so a
					// message with no subject never matches.
					if ((subjectLine != null) && (subjectLine.trim().equalsIgnoreCase(criteria.trim())))
					{
						// Only the first From address of the message is collected.
						InternetAddress sender = (InternetAddress)messages[i].getFrom()[0];
						senders.add(sender.getAddress());

						if (delete)
							messages[i].setFlag(Flag.DELETED, true);
					}
				}
				else
				{
					InternetAddress sender = (InternetAddress)messages[i].getFrom()[0];
					senders.add(sender.getAddress());

					if (delete)
						messages[i].setFlag(Flag.DELETED, true);
				}
			}

			// Closing with true expunges, so messages flagged DELETED in the loop are removed only
			// at this point.
			if ( inbox != null )
				inbox.close(true);

			if ( store != null )
				store.close();

			return senders;
		}
		catch ( Exception e )
		{
			throw new DatabaseException("POP3 Error");
		}
		finally
		{
			// Also runs after a failure; there the inbox is closed without expunge, so no flagged
			// message is removed, and errors while closing are ignored.
			try
			{
				if ( inbox != null && inbox.isOpen() )
					inbox.close(false);
			}
			catch ( Exception e ) {}

			try
			{
				if ( store != null && store.isConnected() )
					store.close();
			}
			catch ( Exception e ) {}
		}
	}
}
