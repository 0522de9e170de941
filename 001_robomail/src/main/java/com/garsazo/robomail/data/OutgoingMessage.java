/*
 * Holds one outgoing message: addresses, subject, body, attachment path, tags, status, retry and
 * timing data, plus a selection flag. The sender fields start from the static defaults in
 * MainFrame when the object is built. Persistence goes through MessageTemplateDao. save chooses
 * insert or update by whether the id is still 0, and for a new record it clears any log and sent
 * files left under the same id.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.app.MainFrame;
import com.garsazo.robomail.database.MessageTemplateDao;
import com.garsazo.robomail.util.DatabaseException;

import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;

public class OutgoingMessage {

    /**
     * The retryCount field below starts at 3 by its own initializer rather than reading this
     * value.
     */
    public static long DEFAULT_RETRY_COUNT = 3;

    /**
     * Values for the status field. A new object starts with OK.
     */
    public static String STATUS_NOT_SEND = "NOT_SEND";
    public static String STATUS_OK = "OK";
    public static String STATUS_DISABLE = "DISABLE";

    private long id;
    private String subject = "";
    private String body = "";
    private String recipient = "";
    private String fromAddress = "";
    private String fromName = "";
    private String replyTo = "";
    private String bcc = "";
    private String cc = "";
    private String attachmentPath = "";
    /**
     * Flags are held as the strings true or false. isFlagged and isConfirmed return these strings,
     * not booleans.
     */
    private String flagged = "false";
    private String confirmed = "false";
    
    private String status = "OK";
    private String tagList = "";
    private long createdTime = 0;
    private long sentTime = 0;
    /**
     * sendDate and lastAttempt stay null until they are set.
     */
    private Timestamp sendDate;
    private int retryCount = 3;
    private String errorMessage = "";
    private long ownerId;

    private Timestamp lastAttempt;
    private String priority = "NORMAL";
    
    private boolean selected = false;

    private String sourceFile;
    
    private String note="";

    public OutgoingMessage() {
        // Copies MainFrame's static sender values at construction time. A message built before
        // those are set gets whatever they hold at that moment, and later reassignments do not
        // reach existing objects.
        fromAddress = MainFrame.fromAddress;
        replyTo = MainFrame.replyTo;
        fromName = MainFrame.fromName; 
    }

    public void load(Connection con) throws DatabaseException {
        new MessageTemplateDao().load(con, this);
    }

    public void save(Connection con) throws DatabaseException {
        // Id 0 marks an unsaved message. It receives the next MESSAGE_TEMPLATE id from IdSeeder
        // before the insert, so the files below are named with the new id.
        if (id == 0) {
            setId(IdSeeder.nextId(con, "MESSAGE_TEMPLATE"));
            insert(con);
            
            //remove log, in case previous copy is still there.
            File f = new File(AppConfig.getPath("log"), "log" + getId() + ".txt");
            // File.delete returns false without throwing when the file is absent, so an id with no
            // earlier log or sent file passes through quietly.
            f.delete();
            
            File g = new File(AppConfig.getPath("sent"), "" + getId() + ".txt");
            g.delete();
            
        } else {
            // Any non-zero id is treated as an existing row and updated.
            update(con);
        }
    }

    public void insert(Connection con) throws DatabaseException {
        new MessageTemplateDao().insert(con, this);
    }

    public void update(Connection con) throws DatabaseException {
        new MessageTemplateDao().update(con, this);
    }

    public void delete2(Connection con) throws DatabaseException {
        new MessageTemplateDao().delete(con, this);
    }


    public static ArrayList loadAll(Connection con) throws DatabaseException {
        return new MessageTemplateDao().listAll(con);
    }

    /**
     * Delegates to MessageTemplateDao.existsWithStatus, which receives only the connection.
     */
    public static boolean hasUnsent(Connection con) throws DatabaseException {
        return new MessageTemplateDao().existsWithStatus(con);
    }
    
    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String path) {
        this.attachmentPath = path;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public Timestamp getSendDate() {
        return sendDate;
    }

    public void setSendDate(Timestamp sendDate) {
        this.sendDate = sendDate;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setLastAttempt(Timestamp lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    public String isFlagged() {
        return flagged;
    }

    public void setFlagged(String flag) {
        this.flagged = flag;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getStatus() {
        return status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Wraps the stored list in ~ at both ends and writes the result back to the field, so repeated
     * calls return the same text. For example, a~b becomes ~a~b~. An empty list becomes a single
     * ~, because the added leading ~ also satisfies the trailing test.
     */
    public String getTagList() {
        if (!tagList.startsWith("~")) {
            tagList = "~" + tagList;
        }
        if (!tagList.endsWith("~")) {
            tagList += "~";
        }
        return tagList;
    }

    /**
     * Stores the text unchanged; the ~ wrapping is applied on the next getTagList call.
     */
    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isSelected() {
        return selected;
    }

    public String isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confimed) {
        this.confirmed = confimed;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }
    
    public String getNote() {
        return note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
}
