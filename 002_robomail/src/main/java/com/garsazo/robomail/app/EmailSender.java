/*
 * Turns a comma-separated address string into one stored message row per valid address for a
 * campaign, and does the work on a background task. The constructor splits the string and fixes
 * addressCount. start() resets the counters and builds a SendWorker, whose constructor does the
 * whole job on one connection and commits once. Callers poll getProcessed, getSavedCount and
 * isFinished for progress. cancel() sets a flag that the worker checks before each address.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.commons.validator.EmailValidator;

import com.garsazo.robomail.data.AddressGroup;
import com.garsazo.robomail.data.Campaign;
import com.garsazo.robomail.data.IdGenerator;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.htmleditor.AppException;
import com.garsazo.robomail.htmleditor.BackgroundTask;
import com.garsazo.robomail.htmleditor.Database;
import com.garsazo.robomail.htmleditor.Platform;

public class EmailSender {
	private String[] addresses;
	private Campaign campaign;
	private int addressCount;
	/**
	 * Volatile because the worker writes these while other code polls them through the getters.
	 */
	private volatile int processed;
	private volatile boolean finished, cancelled, running;
	private int savedCount = 0;
	
	public EmailSender(String addresses, Campaign item) {
		this.processed = 0;
		this.finished = false;
		this.cancelled = false;
		this.running = false;
		
		this.campaign = item;
		this.addresses = Platform.normalize(addresses).split(",");
		this.addressCount = this.addresses.length;
	}
	
	public void start() {
		new BackgroundTask() {
            @Override
            public Object construct() {
                processed = 0;
                finished = false;
                cancelled = false;
                return new SendWorker();
            }
        }.start();		    			
	}
	
	public int getAddressCount() {
		return this.addressCount;
	}
	
	public int getProcessed() {
		return this.processed;
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public boolean isCancelled() {
		return this.cancelled;
	}
	
	public void setCancelled(boolean status) {
		this.cancelled = status;
	}
	

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public int getSavedCount() {
		return savedCount;
	}

	public void setSavedCount(int savedCount) {
		this.savedCount = savedCount;
	}

	class SendWorker { 	    	
    	SendWorker() {
    		Connection conn = null;
    		try {
		    	EmailValidator validator = EmailValidator.getInstance();
		    	conn = Database.getConnection();
    			
    			// Each recipient gets fixed placeholder ids; only the trimmed email comes from the
    			// input.
    			ArrayList<Recipient> recipients = new ArrayList<Recipient>();
    			for (int j=0;j<addresses.length;j++) {
    				Recipient recipient = new Recipient();
    				recipient.setId(1L);
    				recipient.setEmail(addresses[j].trim());
    				recipient.setGroupId(1L);
    				recipient.setContactId(-999L);
    				recipients.add(recipient);
    			}
    			
    			Iterator<Recipient> it = recipients.iterator();
    			
    			while (it.hasNext()) {
    				// Cancellation is checked before each address, so rows already inserted stay
    				// and are committed after the break.
    				if (cancelled) {
						finished = true;
						break;
					}
    				// Counted before validation, so invalid addresses still advance progress: with
    				// three addresses of which one is invalid, processed ends at 3 and savedCount
    				// at 2.
    				processed++;
    				Recipient item = it.next();
    				boolean validEmailAddress = Platform.isValidEmail(validator, item.getEmail());
    				if (validEmailAddress) {
    					ArrayList<String> toList = new ArrayList<String>();
    					toList.add(item.getEmail());
    					ArrayList<String> ccList = new ArrayList<String>();
    					if (campaign.getCc().length() > 0) {
    						ccList.add(campaign.getCc());
    					}
    					ArrayList<String> bccList = new ArrayList<String>();
    					if (campaign.getBcc().length() > 0) {
    						bccList.add(campaign.getBcc());
    					}
    					
    					AddressGroup group = new AddressGroup();
    					group.setCampaignId(campaign.getId());
    					group.setCreated(new Timestamp(Calendar.getInstance().getTimeInMillis()));
    					group.setStatus(Campaign.DEFAULT_STATUS);
    					group.setAttemptCount(0L);
    					// Stored in lower case with status Campaign.DEFAULT_STATUS and zero
    					// attempts; the id comes from the "MESSAGE" sequence on the same
    					// connection.
    					group.setEmail(item.getEmail().toLowerCase());
    					group.setRecipientName(item.getName());
    					group.setId(IdGenerator.nextId(conn, "MESSAGE"));
    					group.insert(conn);
    					savedCount++;
    				};
    			}
    	    	finished = true;
    			// Commit happens once, after the loop. If an exception is thrown, this point is
    			// never reached; finished is still set when the worker ends.
    			conn.commit();
				return;			
	    	} catch (AppException l1) {
	    		l1.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path, including after an AppException or SQLException, so
				// code polling isFinished stops waiting even when nothing was committed.
				finished = true;
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
				}
			}		
    	}
    }
}
