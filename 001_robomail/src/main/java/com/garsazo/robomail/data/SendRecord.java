/*
 * Carries one message row's ids, e-mail, trial, status and sent time. Its instance save, update
 * and remove and its static lookups by template id all delegate straight to MessageDao; only
 * findDue also trims what the DAO returns.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.database.MessageDao;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A message row for one template and recipient, persisted through MessageDao. Every method builds
 * a new DAO and uses the caller's connection, so the caller owns commit and closing.
 */
public class SendRecord
{
	/**
	 * No constructor or initializer sets these fields, so the numeric ones start at 0 and the
	 * others at null until set.
	 */
	private long id;
	private long templateId;
	private long trial;
	private long recipientId;
	private Timestamp sentDate;
	private String status;
	private String email;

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

  /**
   * Passes the template id to MessageDao.deleteByGroup, which takes the template as its group key.
   */
  public static void deleteByTemplateId(Connection d, long templateId) throws DatabaseException
  {
		MessageDao mDao = new MessageDao();

		mDao.deleteByGroup(d, templateId); 
  }

	/**
	 * Returns the DAO's full list when countOnly is true, and otherwise at most its first record
	 * in a new list. For example, 4 due rows give all 4 with countOnly and a one-element list
	 * without it; no due rows give an empty list either way.
	 */
	public static ArrayList findDue(Connection d, long attemptLimit, boolean countOnly) throws DatabaseException
	{
		MessageDao mDao = new MessageDao();

		ArrayList messages = mDao.findDueMessages(d, attemptLimit);

		if (countOnly) return messages;

		// subList returns a view of the DAO's list, so the slice is copied into a new ArrayList
		// before it is returned.
		if (messages.size() >= 1) return new ArrayList(messages.subList(0, 1));

		return new ArrayList();
	}

	public static ArrayList findByTemplateId(Connection d, long templateId) throws DatabaseException
	{
		MessageDao mDao = new MessageDao();
		return  mDao.findByGroup(d, templateId);
	}

	/**
	 * Uses MessageDao.findEmailsByGroup with the template id as the group key; the element type of
	 * the list is whatever that DAO returns.
	 */
	public static ArrayList findEmailsByTemplateId(Connection d, long templateId) throws DatabaseException
	{
		MessageDao mDao = new MessageDao();
		return  mDao.findEmailsByGroup(d, templateId);
	}

	public long getId()
	{
		return id;
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public Timestamp getSentDate()
	{
		return sentDate;
	}

	public String getStatus() {
		return status;
	}

	public long getTrial()
	{
		return trial;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTemplateId(long templateId) {
		this.templateId = templateId;
	}

	public void setSentDate(Timestamp sentDate) {
		this.sentDate = sentDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTrial(long trial) {
		this.trial = trial;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getRecipientId()
	{
		return recipientId;
	}

	public void setRecipientId(long recipientId)
	{
		this.recipientId = recipientId;
	}
}
