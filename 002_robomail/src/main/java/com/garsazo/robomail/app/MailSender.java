/*
 * Turns a list of recipients into one message row per recipient for a single campaign, inserting
 * the rows over one database connection and committing once at the end. start() hands a
 * BackgroundTask an override whose construct() resets the progress flags and builds a SendTask,
 * and that constructor does all the work. Callers poll getProcessed, getTotal and isDone for
 * progress and call requestStop to end the loop early. The volatile flags make those reads and
 * writes visible across threads.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import com.garsazo.robomail.data.Campaign;
import com.garsazo.robomail.data.IdGenerator;
import com.garsazo.robomail.data.AddressGroup;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.BackgroundTask;
import com.garsazo.robomail.htmleditor.Database;

public class MailSender {
	/**
	 * SendTask casts each element to Recipient, so every element must be a Recipient.
	 */
	private ArrayList<?> items;

	/**
	 * Fixed at construction from the list size, so later changes to the list do not update it.
	 */
	private int total;

	private volatile int processed = 0;

	private volatile boolean done = false;

	private volatile boolean stopRequested = false;

	private boolean paused = false;

	private Campaign campaign;

	public MailSender(ArrayList<?> items, Campaign campaign) {
		super();
		this.items = items;
		total = this.items.size();
		this.campaign = campaign;
	}

	public void start() {
		new BackgroundTask() {
			@Override
			public Object construct() {
				// Reset here so the same sender can be started again with fresh progress.
				processed = 0;
				done = false;
				stopRequested = false;
				return new SendTask();
			}
		}.start();
	}

	public int getTotal() {
		return total;
	}

	public int getProcessed() {
		return processed;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	class SendTask {
		SendTask() {

			Connection conn = null;
			try {
				conn = Database.getConnection();

				for (Iterator iter = items.iterator(); iter.hasNext();) {
					// Checked before taking the next element, so after a stop the remaining
					// recipients get no rows and processed stays at the count already visited.
					if (stopRequested) {
						done = true;
						break;
					}

					// Counted before the empty-email check, so recipients skipped for having no
					// address still advance progress. With 10 recipients of which 2 have no email,
					// processed ends at 10 and 8 rows are inserted.
					++processed;

					Recipient recp = (Recipient) iter.next();

					if (recp.getEmail().length() > 0) {
						ArrayList listTo = new ArrayList();
						listTo.add(recp.getEmail());
						
						ArrayList listCC = new ArrayList();
						
						if(campaign.getCc().length()>0){
							listCC.add(campaign.getCc());
						}
						
						ArrayList listBCC = new ArrayList();
						
						if(campaign.getBcc().length()>0){
							listBCC.add(campaign.getBcc());
						}

						// store a message record for this recipient
						AddressGroup ag = new AddressGroup();
						ag.setCampaignId(campaign.getId());
						ag.setCreateDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
						ag.setStatus(Campaign.DEFAULT_STATUS);
						ag.setSendCount(0L);
						// Stored lower-cased, so addresses that differ only in case give the same
						// value.
						ag.setEmail(recp.getEmail().toLowerCase());
						ag.setRecipientId(recp.getId());
						// Each row takes the next id from the "MESSAGE" sequence, on the same
						// connection as the insert.
						ag.setId(IdGenerator.nextId(conn, "MESSAGE"));
						ag.insert(conn);
					}
				}

				// done is set before the commit, so a reader can see it before the rows are
				// committed. It is also set once the work ends with an exception.
				done = true;

				conn.commit();
				conn.close();
			} catch (AppException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				release(conn);
				done = true;
			}

		}

		/**
		 * After a normal run the connection is already closed, so only the close is repeated.
		 * After an exception it is still open, and the uncommitted inserts are rolled back before
		 * closing.
		 */
		private void release(Connection conn) {
			if (conn == null) {
				return;
			}
			try {
				if (!conn.isClosed()) {
					conn.rollback();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
