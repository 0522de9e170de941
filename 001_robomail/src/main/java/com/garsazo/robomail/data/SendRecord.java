package com.garsazo.robomail.data;

import com.garsazo.robomail.database.MessageDao;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A message row for one campaign and recipient, persisted through MessageDao. Every method builds
 * a new DAO and uses the caller's connection, so the caller owns commit and closing.
 */
public class SendRecord
{
	private long campaignId;
	private long recipientId;
	private long messageId;
	private long attempts;
	private Timestamp sentDate;
	private String subject;
	private String body;

  public void save(Connection d) throws DatabaseException
  {
		MessageDao mDao = new MessageDao();

		mDao.insertMessage(d, this); 
	}

  public void update(Connection d) throws DatabaseException
  {
		MessageDao mDao = new MessageDao();

		mDao.updateMessage(d, this); 
	}

  public void remove(Connection d) throws DatabaseException
  {
		MessageDao mDao = new MessageDao();

		mDao.deleteMessage(d, this); 
  }

  public static void deleteByCampaignId(Connection d, long campaignId) throws DatabaseException
  {
		MessageDao mDao = new MessageDao();

		mDao.deleteByGroup(d, campaignId); 
  }

	/**
	 * With countOnly true, the whole due list is returned so its size can be counted. Otherwise
	 * only the first due message is returned, copied into a new list. No due messages gives an
	 * empty list either way.
	 */
	public static ArrayList findByCampaignId(Connection d, long campaignId, boolean countOnly) throws DatabaseException
	{
		MessageDao mDao = new MessageDao();

		ArrayList messages = mDao.findDueMessages(d, campaignId);

		// Returning early keeps the full list; the trimming below applies only when countOnly is
		// false.
		if (countOnly) return messages;

		if (messages.size() >= 1) return new ArrayList(messages.subList(0, 1));

		return new ArrayList();
	}

	public static ArrayList findByRecipientId(Connection d, long recipientId) throws DatabaseException
	{
		MessageDao mDao = new MessageDao();
		return  mDao.findByGroup(d, recipientId);
	}

	public static ArrayList findByMessageId(Connection d, long messageId) throws DatabaseException
	{
		MessageDao mDao = new MessageDao();
		return  mDao.findEmailsByGroup(d, messageId);
	}

	public long getCampaignId()
	{
		return campaignId;
	}

	public long getRecipientId()
	{
		return recipientId;
	}

	public Timestamp getSentDate()
	{
		return sentDate;
	}

	public String getSubject() {
		return subject;
	}

	public long getMessageId()
	{
		return messageId;
	}

	public void setCampaignId(long campaignId) {
		this.campaignId = campaignId;
	}

	public void setRecipientId(long recipientId) {
		this.recipientId = recipientId;
	}

	public void setSentDate(Timestamp sentDate) {
		this.sentDate = sentDate;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getAttempts()
	{
		return attempts;
	}

	public void setAttempts(long attempts)
	{
		this.attempts = attempts;
	}
}
