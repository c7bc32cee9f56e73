/*
 * Carries one selectable contact entry (display name, profile image string, contact id, int phone
 * type and two boolean flags) and lets it pass through an Android Parcel. writeToParcel and
 * readFromParcel handle the same four fields in the same order; the two flags are not written, so
 * a copy built by CREATOR has both false. equals and hashCode use those four fields, and
 * isSimilarButNotEqual compares a smaller subset.
 */
package com.alsalix.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewCreateGroupModel implements  Parcelable{
 
	private String newGroupContactName;
	private boolean personAdded;
	private String  imgContProfile;
	private boolean checkBoxChecked;
	private String  contactID;
	private int phoneType;

	/**
	 * Leaves Strings null, both booleans false and phoneType 0.
	 */
	public NewCreateGroupModel() {
		super();
	}

	/**
	 * Called by CREATOR; reads from the parcel's current position, so it must run in the order the
	 * fields were written.
	 */
	public NewCreateGroupModel(Parcel p) {

		this.readFromParcel(p);
	}

	public String getNewGroupContactName() {
		return newGroupContactName;
	}

	public void setNewGroupContactName(String newGroupContactName) {
		this.newGroupContactName = newGroupContactName;
	}

	public boolean isPersonAdded() {
		return personAdded;
	}

	public void setPersonAdded(boolean personAdded) {
		this.personAdded = personAdded;
	}

	public String getImgContProfile() {
		return imgContProfile;
	}

	public void setImgContProfile(String imgContProfile) {
		this.imgContProfile = imgContProfile;
	}

	public boolean isCheckBoxChecked() {
		return checkBoxChecked;
	}

	public void setCheckBoxChecked(boolean checkBoxChecked) {
		this.checkBoxChecked = checkBoxChecked;
	}

	public String getContactID() {
		return contactID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}
	
	

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	/**
	 * Android finds this public static final field by the name CREATOR when rebuilding instances;
	 * each entry is built through the Parcel constructor.
	 */
	public static final Creator<NewCreateGroupModel> CREATOR = new Creator<NewCreateGroupModel>(){

		@Override
		public NewCreateGroupModel createFromParcel(Parcel source){

			return new NewCreateGroupModel(source);
		}

		@Override
		public NewCreateGroupModel[] newArray(int size){

			return new NewCreateGroupModel[size];
		}
	};

	@Override
	public int describeContents() {

		// 0 signals that the flattened object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order string, string, string, int must match readFromParcel exactly; personAdded and
		// checkBoxChecked are not written.
		dest.writeString(newGroupContactName);
		dest.writeString(imgContProfile);
		dest.writeString(contactID);
		dest.writeInt(phoneType);
	}

	private void readFromParcel(Parcel in) {

		newGroupContactName  = in.readString();
		imgContProfile = in.readString();
		contactID = in.readString();
		phoneType = in.readInt();
	}
	
	/**
	 * Compares name, phoneType and contactID but not imgContProfile, so it is also true for
	 * objects that equals treats as equal; it throws NullPointerException if this object's name or
	 * contactID is null, or if the argument is null.
	 */
	public boolean isSimilarButNotEqual(NewCreateGroupModel newCreateGroupModel){
		
		return (newGroupContactName.equals(newCreateGroupModel.newGroupContactName)
				&&
				phoneType==newCreateGroupModel.phoneType && 
				(contactID.equals(newCreateGroupModel.contactID)));
				
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, with null as 0; for example, all Strings null and
		// phoneType 2 give 1, 31, 961, 29791, then 31*29791+2 = 923523.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contactID == null) ? 0 : contactID.hashCode());
		result = prime * result
				+ ((imgContProfile == null) ? 0 : imgContProfile.hashCode());
		result = prime
				* result
				+ ((newGroupContactName != null) ? newGroupContactName
						.hashCode() : 0);

		result = prime * result + phoneType;

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// NewCreateGroupModel, even with matching fields.
		if (getClass() != obj.getClass())
			return false;
		NewCreateGroupModel other = (NewCreateGroupModel) obj;
		if (contactID == null) {
			if (other.contactID != null)
				return false;
		} else if (!contactID.equals(other.contactID))
			return false;
		if (imgContProfile == null) {
			if (other.imgContProfile != null)
				return false;
		} else if (!imgContProfile.equals(other.imgContProfile))
			return false;
		if (newGroupContactName == null) {
			if (other.newGroupContactName != null)
				return false;
		} else if (!newGroupContactName.equals(other.newGroupContactName))
			return false;
		if (phoneType != other.phoneType)
			return false;
		return true;
	}
	
	
}
