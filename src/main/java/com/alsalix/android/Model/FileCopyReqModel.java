/*
 * Collects a copy or move request through setters alone. With no getters, the values leave the
 * object only when its fields are read directly, as field-level JSON does, and any field never set
 * stays null.
 */
package com.alsalix.android.Model;

/** The body of a file copy or move to another drive (JSON). */
public class FileCopyReqModel {
    private String fileId;
    private String userId;
    private String serviceAccountId;
    /**
     * Names the destination folder. FileModel and FileUploadModel have a field of the same name,
     * so a value can be handed across from either with this setter.
     */
    private String serviceParentFolderId;
    private String name;
    private String fileExt;
    private String mimeType;
    private String fileType;
    private String description;
    private String mailId;
    /**
     * Together with copyFileId below, this mirrors the copyMailId and copyFileId fields that
     * FileModel carries, so moving a copy between the two models is a field-for-field transfer.
     */
    private String copyMailId;
    private String copyFileId;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceAccountId(String serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public void setServiceParentFolderId(String serviceParentFolderId) {
        this.serviceParentFolderId = serviceParentFolderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setCopyMailId(String copyMailId) {
        this.copyMailId = copyMailId;
    }

    public void setCopyFileId(String copyFileId) {
        this.copyFileId = copyFileId;
    }
}
