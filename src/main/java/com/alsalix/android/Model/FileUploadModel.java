/*
 * Plain holder of four strings with getter and setter pairs and no checks, so any field left unset
 * reads back as null. Its userId, serviceAccountId and serviceParentFolderId match fields of the
 * same names in FileCopyReqModel and FileModel.
 */
package com.alsalix.android.Model;

/** What a queued upload or folder creation carries (JSON). */
public class FileUploadModel {
    /**
     * fileUrl is the one field here with no counterpart in those file models.
     */
    private String fileUrl;
    private String userId;
    private String serviceAccountId;
    private String serviceParentFolderId;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceAccountId() {
        return serviceAccountId;
    }

    public void setServiceAccountId(String serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public String getServiceParentFolderId() {
        return serviceParentFolderId;
    }

    public void setServiceParentFolderId(String serviceParentFolderId) {
        this.serviceParentFolderId = serviceParentFolderId;
    }
}
