/*
 * Runs as a TimerTask that reads unsubscribe requests from a POP3 mailbox and removes the senders
 * from sent records and, when configured, from recipient lists. Each run loads its settings from
 * AppConfig keys on one connection, passes them to Pop3Reader.fetchSenders, and then stores the
 * current time under CFG_UNSUBSCRIBE_TIMESTAMP. Any exception instead writes the text "POP3 Error"
 * to that key on a fresh connection, so the stored value shows how the last run ended.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.TimerTask;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.Pop3Reader;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SentRecord;
import com.garsazo.robomail.util.DatabaseConnector;

public class UnsubscribeTask extends TimerTask {
	/**
	 * count holds the number of senders fetched in the last run, and duration the change in
	 * SentRecord.countSentLines(0) across it rather than a time span.
	 */
	private long count = 0;
	private long duration = 0;

	@Override
	public void run() {
		String server = "";
		String mailuser = "";
		String mailpass = "";
		String port = "";
		String ssl = "";
		String rawTitle = "";
		boolean matchTitle = false;
		boolean deleteFromPop = false;
		boolean deleteFromAddr = false;
		
		try {
			Connection conn = DatabaseConnector.openDefaultConnection();
			try {
			long ts0 = SentRecord.countSentLines(0);
			
			AppConfig config = new AppConfig();
			config.setKeyName("UNSUBSCRIBE_MATCH_TITLE");
			config.load(conn);
			// Each flag becomes true only for the text true in any case; any other value leaves it
			// false.
			if (config.getKeyValue().equalsIgnoreCase("true")) {
				matchTitle = true;
			}
			
			config.setKeyName("CFG_UNSUBSCRIBE_TITLE");
			config.load(conn);
			rawTitle = config.getKeyValue();
			
			config.setKeyName("CFG_UNSUBSCRIBE_POP3");
			config.load(conn);
			server = config.getKeyValue();

			config.setKeyName("CFG_UNSUBSCRIBE_PORT");
			config.load(conn);
			port = config.getKeyValue();

			config.setKeyName("CFG_UNSUBSCRIBE_SSL");
			config.load(conn);
			ssl = config.getKeyValue();

			config.setKeyName("CFG_UNSUBSCRIBE_USERNAME");
			config.load(conn);
			mailuser = config.getKeyValue();

			config.setKeyName("CFG_UNSUBSCRIBE_PASSWORD");
			config.load(conn);
			mailpass = config.getKeyValue();

			config.setKeyName("CFG_UNSUBSCRIBE_DEL_POP");
			config.load(conn);
			if (config.getKeyValue().equalsIgnoreCase("true")) {
				deleteFromPop = true;
			}
			
			config.setKeyName("CFG_UNSUBSCRIBE_DEL_ADDR");
			config.load(conn);
			if (config.getKeyValue().equalsIgnoreCase("true")) {
				deleteFromAddr = true;
			}
			
			ArrayList<String> emails = Pop3Reader.fetchSenders(server, mailuser, mailpass, rawTitle, port, ssl, deleteFromPop, matchTitle);
			this.count = emails.size();
            for (String uemail : emails) {
                // Each address is trimmed, then removed from sent records through removeEmail and
                // by deleting a SentRecord built with 0 and the address; recipients are deleted
                // only when CFG_UNSUBSCRIBE_DEL_ADDR is true.
                SentRecord.removeEmail(uemail.trim());
                (new SentRecord(0, uemail.trim())).delete();
                if (deleteFromAddr) {
                    Recipient.deleteByEmail(conn, uemail.trim());
                }
            }
			long ts1 = SentRecord.countSentLines(0);
			this.duration = ts1 - ts0;
			
			config.setKeyName("CFG_UNSUBSCRIBE_TIMESTAMP");
			config.setKeyValue(System.currentTimeMillis()+"");
			config.store(conn);
			
			} finally {
				conn.close();
			}
		} catch (Exception e) {			
			e.printStackTrace();
			try {
				Connection conn = DatabaseConnector.openDefaultConnection();				
				AppConfig config = new AppConfig();				
				config.setKeyName("CFG_UNSUBSCRIBE_TIMESTAMP");
				config.setKeyValue("POP3 Error");
				config.store(conn);				
				conn.close();
			} catch (Exception ex) {
			}
		} 
	}

}
