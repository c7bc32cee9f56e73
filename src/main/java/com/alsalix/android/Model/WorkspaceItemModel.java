/*
 * Represents one item in a workspace, with a title, message, snippet, type, URLs, creator, change
 * counter and several status strings. It can also hold optional mail, file or contact card
 * objects, plus UI flags for selection and seen state. The DbModel methods tie it to
 * WorkspaceItemDAO's table. Creator, mail and file each exist twice, as a parsed object and as a
 * String field, and the class does not keep the two in step. WorkspaceModel.isChanged compares
 * this item's timestamp String with the timestamp of an item parsed from stored JSON.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class WorkspaceItemModel implements DbModel {

    /**
     * Shared by getId/setId and get_id/set_id; 0 until set.
     */
    private int _id;
    private String addedOn;
    private String application;
    /**
     * A long here, while WorkspaceItemLogModel holds changeId as a String.
     */
    private long changeId;
    private String className;
    /**
     * Kept as a String and compared with equals in WorkspaceModel.isChanged, so "1700" and
     * "1700.0" count as different timestamps.
     */
    private String timestamp;
    private String wsId;
    private String itemId;
    private String title;
    private String message;
    private String snippet;
    private String imageUrl;
    private String itemType;
    private String wsItemId;
    private String fileType;
    private String url;
    /**
     * String forms of createdBy, mail and file. No method here converts between a string and its
     * object, so after setCreatedBy, for example, createByString still holds its old value.
     */
    private String createByString;
    private CreatedBy1 createdBy;
    private String mailString;
    private String fileString;
    private FileModel file;
    private MailModel mail;
    /**
     * Optional contact card object; null until set, and unlike mail and file it has no String
     * counterpart in this class.
     */
    private ContactCardModel contactCard;

    /**
     * Raw JSON text stored beside the parsed fields; it is never parsed or rebuilt here.
     */
    private String jsonResponseString;
    /**
     * These status fields accept any String; nothing here restricts or checks the values.
     */
    private String receiverStatus;
    private String actionCompletedStatus;
    private String uploadStatus;
    /**
     * Defaults to false; the class itself never sets it, so it changes only through
     * setItemUpdated.
     */
    private boolean itemUpdated;
    /**
     * Integer flag with accessors getGetByChange/setGetByChange; it defaults to 0.
     */
    private int getByChange;
    /**
     * Public, and also reachable through isWorkspaceIconChange/setWorkspaceIconChange; writes
     * through either route affect the same field.
     */
    public boolean isWorkspaceChange = false;

    public String getDeviceRndId() {
        return deviceRndId;
    }

    public void setDeviceRndId(String deviceRndId) {
        this.deviceRndId = deviceRndId;
    }

    /**
     * Declared after its accessors, which Java allows; it is null until set.
     */
    private String deviceRndId;

    public String getCreateByString() {
        return createByString;
    }

    public void setCreateByString(String createByString) {
        this.createByString = createByString;
    }

    public String getMailString() {
        return mailString;
    }

    public void setMailString(String mailString) {
        this.mailString = mailString;
    }

    public String getFileString() {
        return fileString;
    }

    public void setFileString(String fileString) {
        this.fileString = fileString;
    }

    public WorkspaceItemModel(){

    }



    /**
     * This public field shares its name with the isCheck() method, which Java permits; setCheck
     * and direct assignment update the same value.
     */
    public boolean isCheck;
    /**
     * Public with no accessor pair, so it is only read or written directly; it defaults to false.
     */
    public boolean isBackCheck;
    public boolean isWorkspaceIconChange() {
        return isWorkspaceChange;
    }

    public void setWorkspaceIconChange(boolean workspaceChange) {
        isWorkspaceChange = workspaceChange;
    }





    public String getReceiverStatus() {
        return receiverStatus;
    }

    public void setReceiverStatus(String receiverStatus) {
        this.receiverStatus = receiverStatus;
    }

    public int getGetByChange() {
        return getByChange;
    }

    public void setGetByChange(int getByChange) {
        this.getByChange = getByChange;
    }

    /**
     * DbModel entry point for the row key, returning the same _id as get_id.
     */
    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    /**
     * Returns static DAO constants, identical for every instance.
     */
    public String getTableName() {
        return WorkspaceItemDAO.TABLE_NAME;
    }

    public String getCreateStatement() {
        return WorkspaceItemDAO.CREATE_TABLE;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public String getWsItemId() {
        return wsItemId;
    }

    public void setWsItemId(String wsItemId) {
        this.wsItemId = wsItemId;
    }

    public String getWsId() {
        return wsId;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isItemUpdated() {
        return itemUpdated;
    }

    public void setItemUpdated(boolean itemUpdated) {
        this.itemUpdated = itemUpdated;
    }

    public MailModel getMail() {
        return mail;
    }

    public void setMail(MailModel mail) {
        this.mail = mail;
    }

    public FileModel getFile() {
        return file;
    }

    public void setFile(FileModel file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CreatedBy1 getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(CreatedBy1 createdBy) {
        this.createdBy = createdBy;
    }

    public ContactCardModel getContactCard() {
        return contactCard;
    }

    public void setContactCard(ContactCardModel contactCard) {
        this.contactCard = contactCard;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Defaults to false; read via isSeen() and written via setSeen.
     */
    private boolean isSeen;

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    public String getActionCompletedStatus() {
        return actionCompletedStatus;
    }

    public void setActionCompletedStatus(String actionCompletedStatus) {
        this.actionCompletedStatus = actionCompletedStatus;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
