/*
 * Stores one mail as flat fields and plugs into the table layer through DbModel, with getId and
 * setId over _id and the table name and create statement taken from MailDAO. Addresses exist
 * twice: as the to, from, cc and bcc strings, and as the CreatedBy objects in toUsers, fromUser,
 * ccUsers and bccUsers. Label ids also exist twice, as a list and as a comma-separated string. No
 * method keeps either pair in step, so a caller must set both sides. Setters store what they are
 * given, and the list getters return the stored lists themselves.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAOUtils.DbModel;
import java.util.ArrayList;

/** A mail (Mail table); its users and attachments are stored as JSON. */
public class MailModel implements DbModel {
    /**
     * Local row id, 0 until setId runs, separate from the string ids mailId, mailUniqueId,
     * serviceEmailItemId and itemId.
     */
    private int _id;
    private String addedOn;
    private String application;
    private String timestamp;
    /**
     * A primitive long, so an unset change id reads 0.
     */
    private long changeId;
    private String mailId;
    private String mailUniqueId;
    private String userId;
    private String service;
    private String serviceEmailItemId;
    private String serviceAccountId;
    private String serviceUserId;
    private String serviceUserName;
    private String to;
    private String replyTo;
    private String from;
    private String cc;
    private String bcc;
    private String subject;
    private String contentType;
    private String body;
    private String snippet;
    /**
     * Label ids as a list. The comma-separated string on the next line is its second form, and
     * setLstLabelId leaves that string as it was.
     */
    private ArrayList<String> lstLabelId;
    private String lstLabelIdCommaSeperated;
    private ArrayList<AttachmentHolderModel> attachments;
    /**
     * downloadedAttachment and hasAttachment are separate flags. hasAttachment can be true while
     * downloadedAttachment stays false, and nothing here ties either to whether attachments is
     * empty.
     */
    private boolean downloadedAttachment;
    private boolean hasFlagged;
    private boolean hasAttachment;
    private boolean unread;
    /**
     * Held as a string, so no date format is checked or parsed here.
     */
    private String dtDateTime;
    private boolean hasDraft;
    private boolean hasOutboxMail;
    /**
     * Each user list is null until set. An empty list and a null one are different states for
     * callers that iterate them.
     */
    private ArrayList<CreatedBy> toUsers;
    private CreatedBy fromUser;
    private ArrayList<CreatedBy> ccUsers;
    private ArrayList<CreatedBy> bccUsers;
    /**
     * A plain string. No set of allowed values is checked here.
     */
    private String status;
    /**
     * A raw response string kept next to the parsed fields. Updating one does not change the
     * other.
     */
    private String jsonResponseString;
    /**
     * itemId, title and alarmSet have getters but no setters, so in this class they change only
     * when the fields are filled directly, as field-level JSON does. Otherwise itemId and title
     * read null and alarmSet reads false.
     */
    private String itemId;
    private String title;
    private boolean alarmSet;

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public void setId(int id) {
        this._id = id;
    }

    /**
     * Returns MailDAO's table name, the same table getCreateStatement creates, so the two must
     * change together.
     */
    @Override
    public String getTableName() {
        return MailDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return MailDAO.CREATE_TABLE;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getMailUniqueId() {
        return mailUniqueId;
    }

    public void setMailUniqueId(String mailUniqueId) {
        this.mailUniqueId = mailUniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceEmailItemId() {
        return serviceEmailItemId;
    }

    public void setServiceEmailItemId(String serviceEmailItemId) {
        this.serviceEmailItemId = serviceEmailItemId;
    }

    public String getServiceAccountId() {
        return serviceAccountId;
    }

    public void setServiceAccountId(String serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(String serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public String getServiceUserName() {
        return serviceUserName;
    }

    public void setServiceUserName(String serviceUserName) {
        this.serviceUserName = serviceUserName;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * Returns the stored list itself, so adding a label through it changes this model but not the
     * comma-separated string.
     */
    public ArrayList<String> getLstLabelId() {
        return lstLabelId;
    }

    public void setLstLabelId(ArrayList<String> lstLabelId) {
        this.lstLabelId = lstLabelId;
    }

    /**
     * Only a setter exists for this form. A caller that sets the list to two ids, say A and B,
     * must also pass "A,B" here for the two forms to agree.
     */
    public void setLstLabelIdCommaSeperated(String lstLabelIdCommaSeperated) {
        this.lstLabelIdCommaSeperated = lstLabelIdCommaSeperated;
    }

    /**
     * Returns the live list, so an add or remove through it alters this mail's attachments without
     * touching hasAttachment.
     */
    public ArrayList<AttachmentHolderModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AttachmentHolderModel> attachments) {
        this.attachments = attachments;
    }

    public boolean isDownloadedAttachment() {
        return downloadedAttachment;
    }

    public void setDownloadedAttachment(boolean downloadedAttachment) {
        this.downloadedAttachment = downloadedAttachment;
    }

    public boolean isHasFlagged() {
        return hasFlagged;
    }

    public void setHasFlagged(boolean hasFlagged) {
        this.hasFlagged = hasFlagged;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    /**
     * Primitive flags such as unread default to false, so a new model reads as read until
     * setUnread(true).
     */
    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getDtDateTime() {
        return dtDateTime;
    }

    public void setDtDateTime(String dtDateTime) {
        this.dtDateTime = dtDateTime;
    }

    public boolean isHasDraft() {
        return hasDraft;
    }

    public void setHasDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
    }

    public boolean isHasOutboxMail() {
        return hasOutboxMail;
    }

    public void setHasOutboxMail(boolean hasOutboxMail) {
        this.hasOutboxMail = hasOutboxMail;
    }

    public ArrayList<CreatedBy> getToUsers() {
        return toUsers;
    }

    /**
     * Stores the list as given. The to string is not rebuilt from it.
     */
    public void setToUsers(ArrayList<CreatedBy> toUsers) {
        this.toUsers = toUsers;
    }

    /**
     * A single CreatedBy, unlike the to, cc and bcc lists. It is not derived from the from string.
     */
    public CreatedBy getFromUser() {
        return fromUser;
    }

    public void setFromUser(CreatedBy fromUser) {
        this.fromUser = fromUser;
    }

    public ArrayList<CreatedBy> getCcUsers() {
        return ccUsers;
    }

    public void setCcUsers(ArrayList<CreatedBy> ccUsers) {
        this.ccUsers = ccUsers;
    }

    public ArrayList<CreatedBy> getBccUsers() {
        return bccUsers;
    }

    public void setBccUsers(ArrayList<CreatedBy> bccUsers) {
        this.bccUsers = bccUsers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAlarmSet() {
        return alarmSet;
    }
}
