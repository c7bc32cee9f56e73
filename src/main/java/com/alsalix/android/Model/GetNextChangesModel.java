/*
 * Holds one change record as plain fields: strings for ids, the service and the action, optional
 * nested models for the thing the change concerns (mail, label, file, card, workspace, workspace
 * item, contact card, timeline, service account), a raw JSON string, and an inner HtParameter with
 * extra string attributes. Every accessor only reads or writes its field, with no checks, copies
 * or defaults. Each object-typed field therefore stays null until its setter runs, and any mix of
 * nested models can be set at once. Nothing here ties fields together, so callers decide which
 * ones apply to a given change.
 */
package com.alsalix.android.Model;

public class GetNextChangesModel {
	private String service;
	private String serviceUserId;
	private String userId;
	private String eAction;
	private String eServiceMode;
	private MailModel objMail;
	private String addedOn;
	private LabelModel objLabel;
	private ServiceAccountByUserModel objServiceAccount;
	/**
	 * Package-private, unlike the other fields, so any class in com.alsalix.android.Model can read
	 * or replace this array directly and bypass the accessors.
	 */
	String[] lstValues;
	private FileModel objFile;
	private String itemId;
	private String mokId;
	private String changeId;
	private CardModel objCard;
	private WorkspaceModel objWorkspace;
	private WorkspaceItemModel objWorkspaceItem;
	private String serviceAccountId;
	/**
	 * Kept as an unparsed string; nothing here keeps it in step with the typed nested models.
	 */
	private String jsonResponseString;
	private ContactCardModel objContactCard;
	private TimeLineModel objTimeline;

	/**
	 * Starts null. HtParameter is an inner class, so a value for this field has to be built from
	 * an existing GetNextChangesModel instance, e.g. model.new HtParameter().
	 */
	private HtParameter htParameter;
	public String getServiceAccountId() {
		return serviceAccountId;
	}

	public void setServiceAccountId(String serviceAccountId) {
		this.serviceAccountId = serviceAccountId;
	}

	/**
	 * Returns the stored array itself, so writing to its elements changes what this object holds;
	 * a null or empty array comes back unchanged.
	 */
	public String[] getLstValues() {
		return lstValues;
	}

	/**
	 * Stores the caller's array reference, not a copy, so later changes the caller makes to it
	 * show here too.
	 */
	public void setLstValues(String[] lstValues) {
		this.lstValues = lstValues;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceUserId() {
		return serviceUserId;
	}

	public void setServiceUserId(String serviceUserId) {
		this.serviceUserId = serviceUserId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String geteServiceMode() {
		return eServiceMode;
	}

	public void seteServiceMode(String eServiceMode) {
		this.eServiceMode = eServiceMode;
	}

	public String geteAction() {
		return eAction;
	}

	public void seteAction(String eAction) {
		this.eAction = eAction;
	}

	public MailModel getObjMail() {
		return objMail;
	}

	public void setObjMail(MailModel objMail) {
		this.objMail = objMail;
	}

	public String getAddedOn() {
		return addedOn;
	}

	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
	}

	public LabelModel getObjLabel() {
		return objLabel;
	}

	public void setObjLabel(LabelModel objLabel) {
		this.objLabel = objLabel;
	}

	public ServiceAccountByUserModel getObjServiceAccount() {
		return objServiceAccount;
	}

	public void setObjServiceAccount(ServiceAccountByUserModel objServiceAccount) {
		this.objServiceAccount = objServiceAccount;
	}

	public FileModel getObjFile() {
		return objFile;
	}

	public void setObjFile(FileModel objFile) {
		this.objFile = objFile;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getMokId() {
		return mokId;
	}

	public void setMokId(String mokId) {
		this.mokId = mokId;
	}

	public String getChangeId() {
		return changeId;
	}

	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}

	public CardModel getObjCard() {
		return objCard;
	}

	public void setObjCard(CardModel objCard) {
		this.objCard = objCard;
	}

	public WorkspaceModel getObjWorkspace() {
		return objWorkspace;
	}

	public void setObjWorkspace(WorkspaceModel objWorkspace) {
		this.objWorkspace = objWorkspace;
	}

	public WorkspaceItemModel getObjWorkspaceItem() {
		return objWorkspaceItem;
	}

	public void setObjWorkspaceItem(WorkspaceItemModel objWorkspaceItem) {
		this.objWorkspaceItem = objWorkspaceItem;
	}

	public String getJsonResponseString() {
		return jsonResponseString;
	}

	public void setJsonResponseString(String jsonResponseString) {
		this.jsonResponseString = jsonResponseString;
	}

	public ContactCardModel getObjContactCard() {
		return objContactCard;
	}

	public void setObjContactCard(ContactCardModel objContactCard) {
		this.objContactCard = objContactCard;
	}

	public TimeLineModel getObjTimeline() {
		return objTimeline;
	}

	public void setObjTimeline(TimeLineModel objTimeline) {
		this.objTimeline = objTimeline;
	}

	public HtParameter getHtParameter() {
		return htParameter;
	}

	public void setHtParameter(HtParameter htParameter) {
		this.htParameter = htParameter;
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to the GetNextChangesModel that
	 * created it and cannot exist without one. All seven attributes are strings, read and flag
	 * included, so any conversion to booleans or numbers happens in callers.
	 */
	public class HtParameter 
	{
		private String thumbnailUrl;
		private String uniqueId;
		private String status;
		private String imageUrl;
		private String flag;
		private String read;
		private String labels;
		public String getLabels() {
			return labels;
		}
		public void setLabels(String labels) {
			this.labels = labels;
		}
		public String getRead() {
			return read;
		}
		public void setRead(String read) {
			this.read = read;
		}
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getUniqueId() {
			return uniqueId;
		}
		public void setUniqueId(String uniqueId) {
			this.uniqueId = uniqueId;
		}
		public String getThumbnailUrl() {
			return thumbnailUrl;
		}
		public void setThumbnailUrl(String thumbnailUrl) {
			this.thumbnailUrl = thumbnailUrl;
		}


	}

}
