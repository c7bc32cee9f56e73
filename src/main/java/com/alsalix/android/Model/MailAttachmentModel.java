/*
 * Reuses every FileModel field and the inherited _id accessors, and adds address strings and a
 * canView flag. Overriding only the two table methods is what sends these rows to
 * MailAttachmentDAO's table instead of FileDAO's.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.MailAttachmentDAO;

/** An attachment of a received mail, kept in the MailAttachment table. */
public class MailAttachmentModel extends FileModel {
    /**
     * These address fields are plain strings, kept as given with no parsing into users.
     */
    private String to;
    private String from;
    private String cc;
    private String bcc;
    /**
     * A primitive flag, so it reads false until setCanView(true).
     */
    private boolean canView;

    @Override
    public String getTableName() {
        return MailAttachmentDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return MailAttachmentDAO.CREATE_TABLE;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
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

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }
}
