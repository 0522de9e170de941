package com.garsazo.robomail.app;

import java.io.File;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.TimerTask;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.NetworkUtils;
import com.garsazo.robomail.util.XmlTransformer;

/**
 * Sends the first due message of the queue, at most one per run. CommandListener and
 * StartupInitializer run it at a fixed rate, RandomSendTimerTask once per random pause.
 */
class SendTimerTask extends TimerTask {

	/** The next account in SMTP_TURNS mode; static because random mode builds a task per turn. */
	private static int turn = 0;

	/** The owner. */
	final MainFrame owner;

	/** Timestamp text of the schedule start, or "". */
	private final String scheduleStart;

	/** Timestamp text of the schedule stop, or "". */
	private final String scheduleStop;

	/**
	 * Instantiates a new send timer task.
	 * 
	 * @param owner the main frame
	 * @param scheduleStart the schedule start
	 * @param scheduleStop the schedule stop
	 */
	SendTimerTask(final MainFrame owner, final String scheduleStart,
			final String scheduleStop) {
		super();
		this.owner = owner;
		this.scheduleStart = scheduleStart;
		this.scheduleStop = scheduleStop;
	}

	/**
	 * Run. Outside the schedule window nothing is sent; StopSendingTask ends the session at the
	 * stop time, and here when the queue is empty or the trial has ended.
	 */
	public void run() {
		final Timestamp now = AppUtils.currentTimestamp();
		final Timestamp start = toTimestamp(this.scheduleStart);
		final Timestamp stop = toTimestamp(this.scheduleStop);
		if ((start != null && now.before(start)) || (stop != null && !now.before(stop))) {
			return;
		}
		Connection conn = null;
		try {
			conn = DatabaseConnector.openDefaultConnection();
			// Due rows are those with fewer trials than the retry count.
			final ArrayList due = SendRecord.findDue(conn,
					OutgoingMessage.DEFAULT_RETRY_COUNT, false);
			if (due.isEmpty()) {
				conn.close();
				new StopSendingTask(this.owner).run();
				return;
			}
			final SendRecord r = (SendRecord) due.get(0);
			final OutgoingMessage t = new OutgoingMessage();
			t.setId(r.getTemplateId());
			t.load(conn);
			final String addr = r.getEmail();

			// Session 0 is the never-send list; the template's own list holds its sent addresses.
			if (new SentRecord(0, addr).isEmailSent(conn)
					|| (!"true".equalsIgnoreCase(t.isFlagged()) && new SentRecord(t.getId(), addr).isEmailSent(conn))) {
				r.setStatus(OutgoingMessage.STATUS_DISABLE);
				r.setSentDate(now);
				r.update(conn);
				conn.commit();
				conn.close();
				this.owner.startSending(t.getId(), 0, 0, 1);
				return;
			}

			String error = null;
			MimeMessage msg = null;
			try {
				msg = buildMessage(conn, r, t, addr);
				final String domain = addr.substring(addr.lastIndexOf('@') + 1);
				if (!NetworkUtils.isReachableHost(domain)) {
					error = "Unknown host " + domain;
				}
			} catch (final Exception ex) {
				error = String.valueOf(ex.getMessage());
			}
			if (error == null) {
				// An unlicensed copy counts each message against its trial.
				if (!new TrialTracker().checkTrialUse(1)) {
					conn.close();
					new StopSendingTask(this.owner).run();
					new TrialEndedDialog(this.owner, this.owner.messages, -1).setVisible(true);
					return;
				}
				try {
					Transport.send(msg);
				} catch (final Exception ex) {
					error = String.valueOf(ex.getMessage());
				}
			}

			r.setTrial(r.getTrial() + 1);
			r.setSentDate(now);
			final boolean lastTry = r.getTrial() >= OutgoingMessage.DEFAULT_RETRY_COUNT;
			if (error == null) {
				new LogWriteTask(this, t.getId(), now, addr, "SUCCESS").start();
				r.setStatus(OutgoingMessage.STATUS_OK);
				r.update(conn);
				new SentRecord(t.getId(), addr).delete();
				t.setCreatedTime(t.getCreatedTime() + 1);
				t.setSendDate(now);
				t.update(conn);
			} else {
				// The row stays NOT_SEND and is retried until its trials reach the limit; the
				// template counts the failure once, at the last try.
				new LogWriteTask(this, t.getId(), now, addr, "FAIL ("
						+ error.replaceAll("[\r\n\t]", " ") + ")").start();
				r.update(conn);
				if (lastTry) {
					t.setSentTime(t.getSentTime() + 1);
					t.update(conn);
				}
			}
			conn.commit();
			conn.close();

			if (error == null) {
				this.owner.startSendingAt(t.getId(), 1, 0, 0, now);
			} else if (lastTry) {
				this.owner.startSending(t.getId(), 0, 1, 0);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if (conn != null) {
				try {
					conn.close();
				} catch (final Exception ce) {
					ce.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the message of a queue row: the subject's ${field}s and the template's stylesheet
	 * are filled from the recipient.
	 */
	private MimeMessage buildMessage(final Connection conn, final SendRecord r,
			final OutgoingMessage t, final String addr) throws Exception {
		Recipient rc = new Recipient();
		rc.setListId(r.getRecipientId());
		// loads the recipient row of this list id
		rc.load(conn);
		if (rc.getEmail() == null || rc.getEmail().trim().length() == 0) {
			rc = new Recipient();
			rc.setEmail(addr);
		}

		final String[] fields = { "name", "salutation", "firstname", "middlename", "lastname",
				"jobtitle", "organization", "phone", "fax", "email", "website", "address",
				"addrline1", "addrline2", "city", "province", "country", "extra1", "extra2",
				"extra3", "extra4", "extra5", "extra6", "extra7", "extra8", "extra9", "extra10" };
		final String[] values = { rc.formatFullName("EN"), rc.getSalutation(), rc.getFirstName(),
				rc.getMiddleName(), rc.getLastName(), rc.getJobTitle(), rc.getOrganization(),
				rc.getPhone(), rc.getFax(), rc.getEmail(), rc.getWebsite(), rc.getFullAddress(),
				rc.getAddressLine1(), rc.getAddressLine2(), rc.getCity(), rc.getProvince(),
				rc.getCountry(), rc.getExtra1(), rc.getExtra2(), rc.getExtra3(), rc.getExtra4(),
				rc.getExtra5(), rc.getExtra6(), rc.getExtra7(), rc.getExtra8(), rc.getExtra9(),
				rc.getExtra10() };
		String subject = t.getRecipient();
		for (int i = 0; i < fields.length; i++) {
			subject = AppUtils.replaceAll2(subject, "${" + fields[i] + "}",
					values[i] == null ? "" : values[i]);
		}

		final StringBuilder html = new StringBuilder(XmlTransformer.transformXml("<message><title>"
				+ AppUtils.sanitizeForXml(subject) + "</title><body>" + rc.toXml()
				+ "</body></message>", new File(AppConfig.getPath("cxsl"), t.getId() + ".xsl"),
				new StringWriter()));
		if ("true".equalsIgnoreCase(t.isConfirmed()) && MainFrame.signature.length() > 0) {
			final String pixel = "<img src=\"" + MainFrame.signature + "/mailtrack.php?cmd=OPEN&amp;tId="
					+ t.getId() + "&amp;email=" + URLEncoder.encode(addr, "UTF-8")
					+ "\" width=\"1\" height=\"1\" alt=\"\">";
			final int end = html.lastIndexOf("</body>");
			html.insert(end >= 0 ? end : html.length(), pixel);
		}

		final String from = t.getFromAddress().length() > 0 ? t.getFromAddress() : MainFrame.fromAddress;
		final String name = t.getFromName().length() > 0 ? t.getFromName() : MainFrame.fromName;
		final String replyTo = t.getReplyTo().length() > 0 ? t.getReplyTo() : MainFrame.replyTo;

		final MimeMessage msg = new MimeMessage(createSession(addr));
		msg.setFrom(new InternetAddress(from, name, "UTF-8"));
		if (replyTo.trim().length() > 0) {
			msg.setReplyTo(InternetAddress.parse(replyTo));
		}
		msg.setRecipient(Message.RecipientType.TO, new InternetAddress(addr, true));
		if (t.getCc().trim().length() > 0) {
			msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(t.getCc()));
		}
		// attachmentPath holds the BCC list
		if (t.getAttachmentPath().trim().length() > 0) {
			msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(t.getAttachmentPath()));
		}
		msg.setSubject(subject, "UTF-8");
		msg.setSentDate(new Date());
		msg.setHeader("X-Priority", "HIGH".equals(t.getPriority()) ? "1" : "LOW".equals(t.getPriority()) ? "5" : "3");
		if (t.isSelected()) {
			msg.setHeader("Disposition-Notification-To", from);
		}

		// errorMessage holds the comma-separated attachment paths
		final MimeMultipart mp = new MimeMultipart();
		final MimeBodyPart body = new MimeBodyPart();
		body.setText(html.toString(), "UTF-8", "html");
		mp.addBodyPart(body);
		for (final String path : (t.getErrorMessage() == null ? "" : t.getErrorMessage()).split(",")) {
			if (path.trim().length() > 0) {
				final MimeBodyPart part = new MimeBodyPart();
				part.attachFile(path.trim());
				mp.addBodyPart(part);
			}
		}
		if (mp.getCount() > 1) {
			msg.setContent(mp);
		} else {
			msg.setText(html.toString(), "UTF-8", "html");
		}
		return msg;
	}

	/**
	 * Opens a session on the account that the SMTP_SERVER setting chooses, set up as
	 * MailAccountChecker.checkSmtp does.
	 */
	private Session createSession(final String addr) {
		final String profile = MainFrame.smtpProfile;
		int account = 1;
		if (profile.equalsIgnoreCase("SMTP_2")) {
			account = 2;
		} else if (profile.equalsIgnoreCase("SMTP_RANDOM")) {
			account = AppUtils.randomBetween(1, 2);
		} else if (profile.equalsIgnoreCase("SMTP_TURNS")) {
			account = (turn++ % 2) + 1;
		}
		// The settings fields hold host, port, type, user and password in this order.
		String host = MainFrame.smtpHost, port = MainFrame.smtpPort,
				security = MainFrame.smtpEncryption, user = MainFrame.smtpUser,
				pwd = MainFrame.smtpPassword;
		if (profile.equalsIgnoreCase("SMTP_BUILTIN")) {
			// direct delivery to the recipient domain's mail exchanger
			host = mailExchanger(addr.substring(addr.lastIndexOf('@') + 1));
			port = "25";
			security = "NONE";
			user = "";
			pwd = "";
		} else if (account == 2) {
			host = MainFrame.smtp2Host;
			port = MainFrame.smtp2Port;
			security = MainFrame.smtp2Encryption;
			user = MainFrame.smtp2User;
			pwd = MainFrame.smtp2Password;
		}

		final Properties props = new Properties();
		if (security.equalsIgnoreCase("SSL")) {
			props.setProperty("mail.transport.protocol", "smtp");
			props.setProperty("mail.host", host.trim());
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.port", port.trim());
			props.put("mail.smtp.socketFactory.port", port.trim());
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "false");
			props.setProperty("mail.smtp.quitwait", "false");
			return Session.getInstance(props, new LoginAuthenticator(this, user.trim(), pwd.trim()));
		} else if (security.equalsIgnoreCase("STARTTLS")) {
			props.setProperty("mail.transport.protocol", "smtp");
			props.setProperty("mail.host", host);
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", port);
			return Session.getInstance(props, new BackupLoginAuthenticator(this, user, pwd));
		}
		props.put("mail.smtp.port", port.trim());
		props.put("mail.smtp.host", host.trim());
		if (user != null && user.length() != 0) {
			props.put("mail.smtp.auth", "true");
			return Session.getInstance(props, new AccountAuthenticator(this, user.trim(), pwd.trim()));
		}
		props.put("mail.smtp.auth", "false");
		return Session.getInstance(props);
	}

	/**
	 * The mail exchanger with the lowest preference, or the domain itself when DNS names none.
	 */
	private static String mailExchanger(final String domain) {
		String host = domain;
		try {
			final Attribute mx = new InitialDirContext().getAttributes("dns:/" + domain,
					new String[] { "MX" }).get("MX");
			int best = Integer.MAX_VALUE;
			for (int i = 0; mx != null && i < mx.size(); i++) {
				// each value reads "<preference> <host>."
				final String[] parts = mx.get(i).toString().split(" ");
				if (Integer.parseInt(parts[0]) < best) {
					best = Integer.parseInt(parts[0]);
					host = parts[1].endsWith(".") ? parts[1].substring(0, parts[1].length() - 1) : parts[1];
				}
			}
		} catch (final Exception e) {
		}
		return host;
	}

	/**
	 * The schedule text as a Timestamp, or null when it is empty or does not parse.
	 */
	private static Timestamp toTimestamp(final String text) {
		try {
			return Timestamp.valueOf(text);
		} catch (final Exception e) {
			return null;
		}
	}
}
