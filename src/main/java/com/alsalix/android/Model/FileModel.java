/*
 * Stores one drive item as a flat set of fields with getter and setter pairs, and plugs into the
 * table layer through the four DbModel methods. getId and setId wrap the local _id, while
 * getTableName and getCreateStatement return FileDAO constants. MailAttachmentModel overrides only
 * those two, so the same field set is stored under another table. Besides the service copy of
 * metadata (ids, dates, revision, owners), it holds local state such as upload progress, local
 * path, and offline and selection flags. No setter checks or converts its input.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** A drive file or folder, stored in the File table and sent as JSON. */
public class FileModel implements DbModel {
    /**
     * Local row id, 0 until setId is called. getId and setId are the DbModel hooks for it,
     * separate from the string ids fileId, serviceFileId and fileUniqueId.
     */
    private int _id;
    private String addedOn;
    private String application;
    private String timestamp;
    /**
     * A primitive long, so an item never given a change id reads 0 rather than null.
     */
    private long changeId;
    private String mimeType;
    private String serviceUserId;
    private String serviceUserName;
    private String userId;
    private String emailId;
    private String eAction;
    /**
     * Three sync state ids held side by side. Each has its own getter and setter, and none is
     * derived from another.
     */
    private String syncStateId;
    private String syncStateId2;
    private String syncStateId3;
    private String mailId;
    private String serviceAccountId;
    /**
     * fileId, serviceFileId and fileUniqueId are three separate strings. No method here derives
     * one from another or checks that they agree.
     */
    private String fileId;
    private String serviceFileId;
    private String fileUniqueId;
    private String fileExt;
    /**
     * parentPath and fullPath are stored independently, and setting one does not update the other,
     * so a caller changing the location must set both.
     */
    private String parentPath;
    private String fullPath;
    private String serviceParentFolderId;
    /**
     * The primitive flags default to false, so a freshly built model reports false for hasFolder,
     * deleted and the other boolean fields until they are set.
     */
    private boolean hasFolder;
    private String fileType;
    private boolean deleted;
    private String servicePermission;
    /**
     * The created-by, modified-by and owned-by references are separate objects, each null until
     * its setter runs. Nothing here copies one into another.
     */
    private WorkspaceCreatedBy serviceCreatedBy;
    private WorkspaceCreatedBy serviceModifiedBy;
    private WorkspaceCreatedBy serviceOwnedBy;
    /**
     * The service dates are kept as strings, so no format is checked or parsed here. Parse them
     * before comparing.
     */
    private String serviceCreatedDate;
    private String serviceModifiedDate;
    private String serviceDeletedDate;
    private String serviceRevisionId;
    /**
     * availableOnMok and availableOnService are independent flags. No code here ties them, so
     * both, either or neither may be true.
     */
    private boolean availableOnMok;
    private boolean availableOnService;
    private String thumbnailUrl;
    private String durationInSec;
    private String containerName;
    /**
     * blobName, blobUrl and containerName are kept as given. Nothing here builds the URL from the
     * container and blob names.
     */
    private String blobName;
    private String blobUrl;
    /**
     * An Integer, not an int, so it can be null when no count was given, unlike length below,
     * which reads 0.
     */
    private Integer downloadCount;
    private String serviceAttachmentId;
    private String mailSubject;
    private String uploadStatus;
    /**
     * Also an Integer, so unset progress is null rather than 0.
     */
    private Integer uploadProgress;
    private String localPath;
    private String copyFileId;
    private String folder1;
    private String folder2;
    private String duration;
    /**
     * A primitive int, so an unset length reads 0, and a size above Integer.MAX_VALUE cannot be
     * held here.
     */
    private int length;
    private String name;
    private boolean shared;
    private String description;
    private String service;
    private String password;
    private String copyMailId;
    /**
     * Keeps a raw response string next to the parsed fields. Setting one does not update the
     * other.
     */
    private String jsonResponseString;
    /**
     * This flag is read with isThumbnailDownloaded() and written with
     * setIsThumbnailDownloaded(boolean), so the pair does not share one property name. Keep both
     * names if the field is renamed.
     */
    private boolean isThumbnailDownloaded;
    private boolean availOffline;
    private boolean byteChenged;
    /**
     * docChecked and selectionRemoved are separate flags, both false by default. Setting one
     * leaves the other as it was.
     */
    private boolean docChecked;
    private boolean selectionRemoved;
    /**
     * A HashMap of String to Object, so values of any type sit under their keys. It stays null
     * until setHtProperties is called.
     */
    private HtProperties htProperties;
    private String multipartFile;

    /**
     * Returns the local row id only. The service-side ids are read through their own getters.
     */
    @Override
    public int getId() {
        return _id;
    }

    @Override
    public void setId(int id) {
        this._id = id;
    }

    /**
     * Returns FileDAO's table name here, but MailAttachmentModel overrides it. Code that stores a
     * FileModel reference must ask the object for its table rather than use FileDAO.TABLE_NAME
     * directly, or attachments would land in the File table.
     */
    @Override
    public String getTableName() {
        return FileDAO.TABLE_NAME;
    }

    /**
     * Overridden together with getTableName in MailAttachmentModel. A subclass that changes one
     * must change the other, or the table created would not be the one written to.
     */
    @Override
    public String getCreateStatement() {
        return FileDAO.CREATE_TABLE;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * The accessor names keep the field's lower-case e, so eAction is read with geteAction and
     * written with seteAction.
     */
    public String geteAction() {
        return eAction;
    }

    public void seteAction(String eAction) {
        this.eAction = eAction;
    }

    public String getSyncStateId() {
        return syncStateId;
    }

    public void setSyncStateId(String syncStateId) {
        this.syncStateId = syncStateId;
    }

    public String getSyncStateId2() {
        return syncStateId2;
    }

    public void setSyncStateId2(String syncStateId2) {
        this.syncStateId2 = syncStateId2;
    }

    public String getSyncStateId3() {
        return syncStateId3;
    }

    public void setSyncStateId3(String syncStateId3) {
        this.syncStateId3 = syncStateId3;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getServiceAccountId() {
        return serviceAccountId;
    }

    public void setServiceAccountId(String serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getServiceFileId() {
        return serviceFileId;
    }

    public void setServiceFileId(String serviceFileId) {
        this.serviceFileId = serviceFileId;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getServiceParentFolderId() {
        return serviceParentFolderId;
    }

    public void setServiceParentFolderId(String serviceParentFolderId) {
        this.serviceParentFolderId = serviceParentFolderId;
    }

    public boolean isHasFolder() {
        return hasFolder;
    }

    public void setHasFolder(boolean hasFolder) {
        this.hasFolder = hasFolder;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getServicePermission() {
        return servicePermission;
    }

    public void setServicePermission(String servicePermission) {
        this.servicePermission = servicePermission;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up on this model.
     */
    public WorkspaceCreatedBy getServiceCreatedBy() {
        return serviceCreatedBy;
    }

    public void setServiceCreatedBy(WorkspaceCreatedBy serviceCreatedBy) {
        this.serviceCreatedBy = serviceCreatedBy;
    }

    public WorkspaceCreatedBy getServiceModifiedBy() {
        return serviceModifiedBy;
    }

    public void setServiceModifiedBy(WorkspaceCreatedBy serviceModifiedBy) {
        this.serviceModifiedBy = serviceModifiedBy;
    }

    public WorkspaceCreatedBy getServiceOwnedBy() {
        return serviceOwnedBy;
    }

    public void setServiceOwnedBy(WorkspaceCreatedBy serviceOwnedBy) {
        this.serviceOwnedBy = serviceOwnedBy;
    }

    public String getServiceCreatedDate() {
        return serviceCreatedDate;
    }

    public void setServiceCreatedDate(String serviceCreatedDate) {
        this.serviceCreatedDate = serviceCreatedDate;
    }

    public String getServiceModifiedDate() {
        return serviceModifiedDate;
    }

    public void setServiceModifiedDate(String serviceModifiedDate) {
        this.serviceModifiedDate = serviceModifiedDate;
    }

    public String getServiceDeletedDate() {
        return serviceDeletedDate;
    }

    public void setServiceDeletedDate(String serviceDeletedDate) {
        this.serviceDeletedDate = serviceDeletedDate;
    }

    public String getServiceRevisionId() {
        return serviceRevisionId;
    }

    public void setServiceRevisionId(String serviceRevisionId) {
        this.serviceRevisionId = serviceRevisionId;
    }

    public boolean isAvailableOnMok() {
        return availableOnMok;
    }

    public void setAvailableOnMok(boolean availableOnMok) {
        this.availableOnMok = availableOnMok;
    }

    public boolean isAvailableOnService() {
        return availableOnService;
    }

    public void setAvailableOnService(boolean availableOnService) {
        this.availableOnService = availableOnService;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDurationInSec() {
        return durationInSec;
    }

    public void setDurationInSec(String durationInSec) {
        this.durationInSec = durationInSec;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getBlobName() {
        return blobName;
    }

    public void setBlobName(String blobName) {
        this.blobName = blobName;
    }

    public String getBlobUrl() {
        return blobUrl;
    }

    public void setBlobUrl(String blobUrl) {
        this.blobUrl = blobUrl;
    }

    /**
     * Unboxing this into an int throws NullPointerException when no count was set, so check for
     * null first.
     */
    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getServiceAttachmentId() {
        return serviceAttachmentId;
    }

    public void setServiceAttachmentId(String serviceAttachmentId) {
        this.serviceAttachmentId = serviceAttachmentId;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Same null caveat as getDownloadCount: unboxing an unset progress throws
     * NullPointerException.
     */
    public Integer getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(Integer uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCopyFileId() {
        return copyFileId;
    }

    public void setCopyFileId(String copyFileId) {
        this.copyFileId = copyFileId;
    }

    public String getFolder1() {
        return folder1;
    }

    public void setFolder1(String folder1) {
        this.folder1 = folder1;
    }

    public String getFolder2() {
        return folder2;
    }

    public void setFolder2(String folder2) {
        this.folder2 = folder2;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCopyMailId() {
        return copyMailId;
    }

    public void setCopyMailId(String copyMailId) {
        this.copyMailId = copyMailId;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    /**
     * Reads the field of the same name, which is written through setIsThumbnailDownloaded.
     */
    public boolean isThumbnailDownloaded() {
        return isThumbnailDownloaded;
    }

    public void setIsThumbnailDownloaded(boolean isThumbnailDownloaded) {
        this.isThumbnailDownloaded = isThumbnailDownloaded;
    }

    public boolean isAvailOffline() {
        return availOffline;
    }

    public void setAvailOffline(boolean availOffline) {
        this.availOffline = availOffline;
    }

    public boolean isByteChenged() {
        return byteChenged;
    }

    public void setByteChenged(boolean byteChenged) {
        this.byteChenged = byteChenged;
    }

    public boolean isDocChecked() {
        return docChecked;
    }

    public void setDocChecked(boolean docChecked) {
        this.docChecked = docChecked;
    }

    public boolean isSelectionRemoved() {
        return selectionRemoved;
    }

    public void setSelectionRemoved(boolean selectionRemoved) {
        this.selectionRemoved = selectionRemoved;
    }

    /**
     * Returns the live map, not a copy, so a put through the result changes this model's
     * properties.
     */
    public HtProperties getHtProperties() {
        return htProperties;
    }

    public void setHtProperties(HtProperties htProperties) {
        this.htProperties = htProperties;
    }

    public String getMultipartFile() {
        return multipartFile;
    }

    /**
     * Stores the string as given. No file is read or opened here.
     */
    public void setMultipartFile(String multipartFile) {
        this.multipartFile = multipartFile;
    }
}
