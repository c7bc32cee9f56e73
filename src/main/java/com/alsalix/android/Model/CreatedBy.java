/*
 * Holds one user reference as seven plain fields with accessors and no checks, so an unset string
 * reads back as null. MailModel keeps these objects as fromUser and in its toUsers, ccUsers and
 * bccUsers lists, and CreatedBy1 reuses every field unchanged.
 */
package com.alsalix.android.Model;

/** A user as a mail or a log names them (JSON). */
public class CreatedBy {
    private String userId;
    private String displayName;
    private String emailId;
    private String photoUrl;
    private String contactCardId;
    private String permission;
    /**
     * A primitive flag, so it reads false until setCheck(true) and, unlike the string fields, is
     * never null.
     */
    private boolean check;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getContactCardId() {
        return contactCardId;
    }

    public void setContactCardId(String contactCardId) {
        this.contactCardId = contactCardId;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
