/*
 * Builds the body of a request that adds an item to a workspace. Callers fill it only through
 * setters, since no field has a getter, and a JSON writer reads the private fields. The creator is
 * a CreatedBy1 and the file part is a ChildFileModel.
 */
package com.alsalix.android.Model;

/** The body of a request that adds an item to a workspace (JSON). */
public class WorkspaceItemReqModel {
    private String wsItemId;
    private String wsId;
    private String itemType;
    private String itemId;
    private String title;
    private String snippet;
    private String message;
    private CreatedBy1 createdBy;
    private ChildFileModel file;
    /**
     * Set apart from the item fields; nothing here generates it.
     */
    private String deviceRndId;

    public void setWsItemId(String wsItemId) {
        this.wsItemId = wsItemId;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreatedBy(CreatedBy1 createdBy) {
        this.createdBy = createdBy;
    }

    public void setFile(ChildFileModel file) {
        this.file = file;
    }

    public void setDeviceRndId(String deviceRndId) {
        this.deviceRndId = deviceRndId;
    }

    /**
     * Not static, so an instance needs an enclosing request and is created as request.new
     * ChildFileModel(); it carries a fileId and a mailId.
     */
    public class ChildFileModel {
        private String fileId;
        private String mailId;

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setMailId(String mailId) {
            this.mailId = mailId;
        }
    }
}
