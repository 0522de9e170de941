package com.garsazo.robomail.database;

import com.garsazo.robomail.app.MainFrame;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.HttpFetcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Maps rows of the messagetemplate table to OutgoingMessage objects. Every method works on the
 * caller's connection and leaves it open.
 */
public class MessageTemplateDao {

	// select by id sql
	private String selectByIdSql =
		" SELECT mst_id, mst_type, mst_title, mst_sender_name, mst_sender_email, " +
		" mst_replyto_email, mst_cc_email, mst_bcc_email, mst_allow_repeat, " +
		" mst_email_track, mst_status, mst_variable, mst_priority, " +
		" mst_sent, mst_send_fail, mst_last_sent_datetime, mst_attachments, mst_msgpriority, " +
		" mst_reading_confirmation, mst_html_file " +
		" FROM messagetemplate " +
		" WHERE mst_id = ? ";
	
	// select all sql
	private String selectAllSql =
		" SELECT mst_id, mst_type, mst_title, mst_sender_name, mst_sender_email, " +
		" mst_replyto_email, mst_cc_email, mst_bcc_email, mst_allow_repeat, " +
		" mst_email_track, mst_status, mst_variable, mst_priority, " +
		" mst_sent, mst_send_fail, mst_last_sent_datetime, mst_attachments, mst_msgpriority, " +
		" mst_reading_confirmation, mst_html_file  " +
		" FROM messagetemplate  " +
		" ORDER BY mst_id ASC ";
	
	// count unsent messages sql
	private String countSentSql =
		" SELECT count(msg_id) AS cnt, min(msg_sent_datetime) AS mini " +
		" FROM message " +
		" WHERE msg_mst_id = ? " +
		" AND msg_status = ? " +
		" AND msg_trial < ? ";
	
	// insert sql
	private String insertSql =  
		" INSERT INTO messagetemplate (mst_id, mst_type, mst_title, mst_sender_name, mst_sender_email, " +
		" mst_replyto_email, mst_cc_email, mst_bcc_email, mst_allow_repeat, " +
		" mst_email_track, mst_status, mst_variable, mst_priority, " +
		" mst_sent, mst_send_fail, mst_attachments, mst_msgpriority, mst_reading_confirmation, " +
		" mst_html_file) " +
		" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	
	// update sql
	private String updateSql =
		" UPDATE messagetemplate SET mst_type = ?, mst_title = ?, mst_sender_name = ?, mst_sender_email = ?, " +
		" mst_replyto_email = ?, mst_cc_email = ?, mst_bcc_email = ?, mst_allow_repeat = ?, " +
		" mst_email_track = ?, mst_status = ?, mst_variable = ?, mst_priority = ?, mst_sent = ?, " +
		" mst_send_fail = ?, mst_last_sent_datetime = ?, mst_attachments = ?, mst_msgpriority = ?, " +
		" mst_reading_confirmation = ?, mst_html_file = ? " +
		" WHERE mst_id = ? ";
	
	// delete sql
	private String deleteSql =
		" DELETE FROM messagetemplate WHERE mst_id = ? ";
	
	// select ids by status sql
	private String selectIdsByStatusSql =
		" SELECT mst_id FROM messagetemplate " +
		" WHERE mst_status = ? ";
			
	// select by id sql method
	public void load(Connection conn, OutgoingMessage p)
		throws DatabaseException {
		// Fills p from the row whose mst_id equals p.getId(). The id itself is not read back. When
		// no row matches, a DatabaseException with no cause is thrown.
		boolean retrieved = false;
														
		try {
			PreparedStatement prepStmt = conn.prepareStatement(selectByIdSql);
			int i = 1;
			prepStmt.setLong(i++, p.getId());
				
			ResultSet rs = prepStmt.executeQuery();

			// Columns go into OutgoingMessage properties by this fixed mapping, e.g. mst_title to
			// recipient and mst_bcc_email to attachmentPath. Insert and update write the same
			// properties back to the same columns, so a change here needs a matching change there.
			if (rs.next()) {
				p.setSubject(rs.getString("mst_type"));
				
				// Nullable text columns are copied only when non-null, so a null column leaves the
				// value p already held.
				if (rs.getString("mst_title") != null) {
					p.setRecipient(rs.getString("mst_title"));				
				}
				
				if (rs.getString("mst_sender_name") != null) {
					p.setFromName(rs.getString("mst_sender_name"));				
				}
		
				if (rs.getString("mst_sender_email") != null) {
					p.setFromAddress(rs.getString("mst_sender_email"));				
				}
		
				if (rs.getString("mst_replyto_email") != null) {
					p.setReplyTo(rs.getString("mst_replyto_email"));				
				}
	
				if (rs.getString("mst_cc_email") != null) {
					p.setCc(rs.getString("mst_cc_email"));				
				}
	
				if (rs.getString("mst_bcc_email") != null) {
					p.setAttachmentPath(rs.getString("mst_bcc_email"));				
				}
				
				p.setFlagged(rs.getString("mst_allow_repeat"));
				p.setConfirmed(rs.getString("mst_email_track"));
				
				if (rs.getString("mst_status") != null) {
					p.setStatus(rs.getString("mst_status"));				
				}
				
				if (rs.getString("mst_variable") != null) {
					p.setTagList(rs.getString("mst_variable"));				
				}
								
				p.setRetryCount(rs.getInt("mst_priority"));
				p.setCreatedTime(rs.getLong("mst_sent"));
				p.setSentTime(rs.getLong("mst_send_fail"));
				
				p.setSendDate(rs.getTimestamp("mst_last_sent_datetime"));
				
				p.setErrorMessage(rs.getString("mst_attachments"));
				
				p.setPriority(rs.getString("mst_msgpriority"));
				
				// Stored as text. Only "true", in any case, reads as true. Insert and update write
				// the boolean as "true" or "false".
				if (rs.getString("mst_reading_confirmation").equalsIgnoreCase("true")) {
					p.setSelected(true);
				} else {
					p.setSelected(false);
				}
				
				p.setNote(rs.getString("mst_html_file"));
								
				retrieved = true;
			}
			
			// Closed before the not-found check so the statement is released on that path too.
			rs.close();
			prepStmt.close();
			
			// check if retrieved successfully
			if (!retrieved)
				throw new DatabaseException();
			
		} catch (SQLException e) {
			throw new DatabaseException (e);
		}
	}
	
	// select all sql method
	public ArrayList listAll(Connection conn) throws DatabaseException {
		// Returns every template ordered by mst_id. Each row costs one extra count query, run
		// while the outer result set is still open, and possibly one HTTP request.
		ArrayList h = new ArrayList();
		
		try {
			PreparedStatement prepStmt = conn.prepareStatement(selectAllSql);
				
			ResultSet rs = prepStmt.executeQuery();
			
			while (rs.next()) {
				OutgoingMessage p = new OutgoingMessage();
				
				p.setId(rs.getLong("mst_id"));
				p.setSubject(rs.getString("mst_type"));

				if (rs.getString("mst_title") != null) {
					p.setRecipient(rs.getString("mst_title"));				
				}
				
				if (rs.getString("mst_sender_name") != null) {
					p.setFromName(rs.getString("mst_sender_name"));				
				}
		
				if (rs.getString("mst_sender_email") != null) {
					p.setFromAddress(rs.getString("mst_sender_email"));				
				}
		
				if (rs.getString("mst_replyto_email") != null) {
					p.setReplyTo(rs.getString("mst_replyto_email"));				
				}
	
				if (rs.getString("mst_cc_email") != null) {
					p.setCc(rs.getString("mst_cc_email"));				
				}
	
				if (rs.getString("mst_bcc_email") != null) {
					p.setAttachmentPath(rs.getString("mst_bcc_email"));				
				}
				
				p.setFlagged(rs.getString("mst_allow_repeat"));
				p.setConfirmed(rs.getString("mst_email_track"));
				
				if (rs.getString("mst_status") != null) {
					p.setStatus(rs.getString("mst_status"));				
				}
				
				if (rs.getString("mst_variable") != null) {
					p.setTagList(rs.getString("mst_variable"));				
				}
								
				p.setRetryCount(rs.getInt("mst_priority"));
				p.setCreatedTime(rs.getLong("mst_sent"));
				p.setSentTime(rs.getLong("mst_send_fail"));
				
				p.setSendDate(rs.getTimestamp("mst_last_sent_datetime"));
				
				p.setErrorMessage(rs.getString("mst_attachments"));
				
				p.setPriority(rs.getString("mst_msgpriority"));
				
				if (rs.getString("mst_reading_confirmation").equalsIgnoreCase("true")) {
					p.setSelected(true);
				} else {
					p.setSelected(false);
				}

				p.setNote(rs.getString("mst_html_file"));

				// count unsent messages of this template
				int i = 1;
				PreparedStatement prepStmt1 = null;
				ResultSet rs1 = null;
				
				// get unsent count and earliest send time
				prepStmt1 = conn.prepareStatement(countSentSql);
				// Counts this template's messages still in STATUS_NOT_SEND with msg_trial below
				// DEFAULT_RETRY_COUNT. The count is stored in ownerId.
				prepStmt1.setLong(i++, p.getId());
				prepStmt1.setString(i++, OutgoingMessage.STATUS_NOT_SEND);
				prepStmt1.setLong(i++, OutgoingMessage.DEFAULT_RETRY_COUNT);
				
				rs1 = prepStmt1.executeQuery();
				
				if (rs1.next()) {
					p.setOwnerId(rs1.getLong("cnt"));

					// lastAttempt is set only when something is pending and is never earlier than
					// now. For example, with now at 10:00, a mini of 09:00 gives 10:00 and a mini
					// of 11:00 gives 11:00.
					if (p.getOwnerId() > 0) {
						Timestamp tempt1 = new Timestamp(Calendar.getInstance().getTimeInMillis());
						
						if (rs1.getTimestamp("mini").before(tempt1)) {
							p.setLastAttempt(tempt1);				
						} else {
							p.setLastAttempt(rs1.getTimestamp("mini"));
						}
						
					}
				}				
				
				rs1.close();
				prepStmt1.close();
				
				// Stays "0" when no signature URL is configured or the remote call throws. Any
				// such failure is swallowed so the listing still completes.
				String eCnt = "0";
				
				// get tracking count from remote server
				try {
					if (MainFrame.signature.length() > 0) {
						
				        boolean ssl = false;
						String u = MainFrame.signature + "/mailtrack.php";

						if (u.startsWith("https://")) {
							ssl = true;
						}
	
						String u1 = u.replace("http://", "");
						u1 = u1.replace("https://", "");
						
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("cmd", "COUNT");
						params.put("tId", p.getId()+"");
						
                        eCnt = HttpFetcher.fetch(u1, params, ssl);
                        
					}					
				} catch (Exception e) {
					// ignore
				}	
				
				// The raw response text of the tracking count is kept in sourceFile.
				p.setSourceFile(eCnt);

				h.add(p);
			}
			
			rs.close();
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		}
		
		return h;		
	}
	
	// insert sql method
	public void insert(Connection conn, OutgoingMessage p) throws DatabaseException {
		// Writes every column except mst_last_sent_datetime. mst_id comes from p.getId(), so the
		// caller must supply a unique id. Parameters are bound in the order of insertSql's column
		// list.
		try {
			PreparedStatement prepStmt = conn.prepareStatement(insertSql);
				
			int i = 1;
			prepStmt.setLong(i++, p.getId());
			prepStmt.setString(i++, p.getSubject());

			prepStmt.setString(i++, p.getRecipient());
			prepStmt.setString(i++, p.getFromName());
			prepStmt.setString(i++, p.getFromAddress());
			prepStmt.setString(i++, p.getReplyTo());
			
			prepStmt.setString(i++, p.getCc());
			prepStmt.setString(i++, p.getAttachmentPath());
			
			prepStmt.setString(i++, p.isFlagged());
			prepStmt.setString(i++, p.isConfirmed());
			prepStmt.setString(i++, p.getStatus());
			prepStmt.setString(i++, p.getTagList());
			prepStmt.setInt(i++, p.getRetryCount());
			prepStmt.setLong(i++, p.getCreatedTime());
			prepStmt.setLong(i++, p.getSentTime());
			
			prepStmt.setString(i++, p.getErrorMessage());
			
			prepStmt.setString(i++, p.getPriority());
			
			// Written as "true" or "false", the form load reads back.
			prepStmt.setString(i++, p.isSelected()+"");
			
			prepStmt.setString(i++, p.getNote());
			
			prepStmt.executeUpdate();
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		}
	}
	
	// update sql method
	public void update(Connection conn, OutgoingMessage p) throws DatabaseException {
		// Overwrites every column, including mst_last_sent_datetime, of the row with id p.getId().
		// The id is bound last to match the WHERE clause. If no row matches, nothing is raised.
		try {
			PreparedStatement prepStmt = conn.prepareStatement(updateSql);
			
			int i = 1;
			prepStmt.setString(i++, p.getSubject());

			prepStmt.setString(i++, p.getRecipient());
			prepStmt.setString(i++, p.getFromName());
			prepStmt.setString(i++, p.getFromAddress());
			prepStmt.setString(i++, p.getReplyTo());
			
			prepStmt.setString(i++, p.getCc());
			prepStmt.setString(i++, p.getAttachmentPath());
						
			prepStmt.setString(i++, p.isFlagged());
			prepStmt.setString(i++, p.isConfirmed());
			prepStmt.setString(i++, p.getStatus());
			prepStmt.setString(i++, p.getTagList());
			prepStmt.setInt(i++, p.getRetryCount());
			prepStmt.setLong(i++, p.getCreatedTime());
			prepStmt.setLong(i++, p.getSentTime());
			prepStmt.setTimestamp(i++, p.getSendDate());
			
			prepStmt.setString(i++, p.getErrorMessage());

			prepStmt.setString(i++, p.getPriority());
			
			prepStmt.setString(i++, p.isSelected()+"");
			
			prepStmt.setString(i++, p.getNote());
			
			prepStmt.setLong(i++, p.getId());

			prepStmt.executeUpdate();		
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		}
	}
	
	// delete sql method
	public void delete(Connection conn, OutgoingMessage p) throws DatabaseException {
		// Deletes by p.getId() only. A missing id is not an error.
		try {	
			PreparedStatement prepStmt = conn.prepareStatement(deleteSql);
		
			int i = 1;
			prepStmt.setLong(i++, p.getId());
			
			prepStmt.executeUpdate();		
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		}
	}
	
	// check if any template has the OK status
	public boolean existsWithStatus(Connection conn)	throws DatabaseException {
		// True when at least one template has STATUS_OK. Only the first row is read.
		boolean exists = false;

		try {
			PreparedStatement prepStmt = conn.prepareStatement(selectIdsByStatusSql);
			int i = 1;
			prepStmt.setString(i++, OutgoingMessage.STATUS_OK);
		
			ResultSet rs = prepStmt.executeQuery();

			if (rs.next()) {
				exists = true;
			}
			
			rs.close();
			prepStmt.close();

		} catch (SQLException e) {
			throw new DatabaseException (e);
		}
		
		return exists;
	}
}
