/*
 * Carries one workspace item log entry: who acted, on which service account and item, with what
 * action and change id. It can also hold nested objects such as a card, file, mail, label,
 * workspace, workspace item, timeline or service account. The DbModel methods point persistence at
 * WorkspaceItemLogDAO's table. Seven delivery fields (status, wsItemId, deliveredDate, createdFor,
 * wsId, uniqueId, readDate) exist both directly on the entry and inside the HtParameter inner
 * class, and the two copies are independent. Nothing here fills one copy from the other or from
 * the raw JSON text.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.WorkspaceItemLogDAO;
import com.alsalix.android.DAOUtils.DbModel;

public class WorkspaceItemLogModel implements DbModel {

    /**
     * Integer row key read and written through getId/setId; 0 until set.
     */
    private int _id;

    private String mokId;
    /**
     * eAction and eServiceMode are plain Strings; no set of allowed values is checked here, so any
     * text is accepted.
     */
    private String eAction;
    private String userId;
    private String service;
    /**
     * serviceAccountId and serviceUserId are kept apart from userId, and one entry can carry all
     * three.
     */
    private String serviceAccountId;
    private String serviceUserId;
    private String eServiceMode;
    private String itemId;
    /**
     * Held as a String here, unlike the long changeId in WorkspaceItemModel, so comparing or
     * sorting the two needs a conversion by the caller.
     */
    private String changeId;
    private String addedOn;
    /**
     * Raw response text stored alongside the parsed fields; this class neither parses it nor
     * regenerates it, so it can differ from them after a setter runs.
     */
    private String jsonResponseString;
    /**
     * Each nested object field below starts as null and is set independently; callers must
     * null-check before reading any of them.
     */
    private CardModel objCard;
    private ContactCardModel objContactCard;
    private FileModel objFile;
    private MailModel objMail;
    private LabelModel objLabel;
    private WorkspaceModel objWorkspace;
    private WorkspaceItemModel objWorkspaceItem;
    /**
     * Separate from the top-level status, wsItemId and other delivery fields; updating the entry's
     * copy does not update this one.
     */
    private HtParameter htParameter;
    private TimeLineModel objTimeline;
    /**
     * A full ServiceAccountByUserModel, distinct from the serviceAccountId string above; setting
     * one leaves the other unchanged.
     */
    private ServiceAccountByUserModel objServiceAccount;
    /**
     * getStatus and the six other delivery getters on the entry read these top-level fields, never
     * htParameter's copies.
     */
    private String status;
    private String uniqueId;
    private String wsId;
    private String deliveredDate;
    private String readDate;
    private String createdFor;
    private String wsItemId;
    /**
     * Typed CreatedBy, not CreatedBy1 as the creator fields of WorkspaceItemModel and
     * WorkspaceModel are, so the two are not interchangeable.
     */
    private CreatedBy receiver;

    public CreatedBy getReceiver() {
        return receiver;
    }

    public void setReceiver(CreatedBy receiver) {
        this.receiver = receiver;
    }






    /**
     * Only constructor; it leaves every field at its default, null for references and 0 for _id.
     */
    public WorkspaceItemLogModel(){

    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    /**
     * Static DAO constants, so every instance names the same table and CREATE statement.
     */
    public String getTableName() {
        return WorkspaceItemLogDAO.TABLE_NAME;
    }

    public String getCreateStatement() {
        return WorkspaceItemLogDAO.CREATE_TABLE;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(String serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public CardModel getObjCard() {
        return objCard;
    }

    public void setObjCard(CardModel objCard) {
        this.objCard = objCard;
    }

    public FileModel getObjFile() {
        return objFile;
    }

    public void setObjFile(FileModel objFile) {
        this.objFile = objFile;
    }

    public MailModel getObjMail() {
        return objMail;
    }

    public void setObjMail(MailModel objMail) {
        this.objMail = objMail;
    }

    public LabelModel getObjLabel() {
        return objLabel;
    }

    public void setObjLabel(LabelModel objLabel) {
        this.objLabel = objLabel;
    }

    public ContactCardModel getObjContactCard() {
        return objContactCard;
    }

    public void setObjContactCard(ContactCardModel objContactCard) {
        this.objContactCard = objContactCard;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public ServiceAccountByUserModel getObjServiceAccount() {
        return objServiceAccount;
    }

    public void setObjServiceAccount(ServiceAccountByUserModel objServiceAccount) {
        this.objServiceAccount = objServiceAccount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getChangeId() {
        return changeId;
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }

    /**
     * Returns the held reference itself, so changes made through it are visible to this entry.
     */
    public HtParameter getHtParameter() {
        return htParameter;
    }

    public void setHtParameter(HtParameter htParameter) {
        this.htParameter = htParameter;
    }


    public WorkspaceItemModel getObjWorkspaceItem() {
        return objWorkspaceItem;
    }

    public void setObjWorkspaceItem(WorkspaceItemModel objWorkspaceItem) {
        this.objWorkspaceItem = objWorkspaceItem;
    }

    public String getMokId() {
        return mokId;
    }

    public void setMokId(String mokId) {
        this.mokId = mokId;
    }

    public String geteAction() {
        return eAction;
    }

    public void seteAction(String eAction) {
        this.eAction = eAction;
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

    public String getServiceAccountId() {
        return serviceAccountId;
    }

    public void setServiceAccountId(String serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public WorkspaceModel getObjWorkspace() {
        return objWorkspace;
    }

    public void setObjWorkspace(WorkspaceModel objWorkspace) {
        this.objWorkspace = objWorkspace;
    }

    public String geteServiceMode() {
        return eServiceMode;
    }

    public void seteServiceMode(String eServiceMode) {
        this.eServiceMode = eServiceMode;
    }

    public TimeLineModel getObjTimeline() {
        return objTimeline;
    }

    public void setObjTimeline(TimeLineModel objTimeline) {
        this.objTimeline = objTimeline;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWsItemId() {
        return wsItemId;
    }

    public void setWsItemId(String wsItemId) {
        this.wsItemId = wsItemId;
    }

    public String getDeliveredDate() {
        return deliveredDate;
    }

    public void setDeliveredDate(String deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    public String getCreatedFor() {
        return createdFor;
    }

    public void setCreatedFor(String createdFor) {
        this.createdFor = createdFor;
    }

    public String getWsId() {
        return wsId;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    /**
     * Non-static inner class: creating one in code needs an enclosing instance (entry.new
     * HtParameter()), and it holds an implicit reference to that entry.
     */
    public class HtParameter{
        private String status;
        private String wsItemId;
        private String deliveredDate;
        private String createdFor;
        private String wsId;
        private String uniqueId;
        private String readDate;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWsItemId() {
            return wsItemId;
        }

        public void setWsItemId(String wsItemId) {
            this.wsItemId = wsItemId;
        }

        public String getDeliveredDate() {
            return deliveredDate;
        }

        public void setDeliveredDate(String deliveredDate) {
            this.deliveredDate = deliveredDate;
        }

        public String getCreatedFor() {
            return createdFor;
        }

        public void setCreatedFor(String createdFor) {
            this.createdFor = createdFor;
        }

        public String getWsId() {
            return wsId;
        }

        public void setWsId(String wsId) {
            this.wsId = wsId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        /**
         * Like the other six getters here, returns only this inner copy; the enclosing entry's
         * readDate is a separate field.
         */
        public String getReadDate() {
            return readDate;
        }

        public void setReadDate(String readDate) {
            this.readDate = readDate;
        }
    }


}
