/*
 * Holds one drive document row (name, sender id, time, type, type image and two selection flags)
 * and implements Parcelable. Only docName is written to and read from the parcel, so an object
 * rebuilt through CREATOR carries its name while every other field is null or false.
 */
package com.alsalix.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveMainDataModel implements Parcelable {

    private String docName;
    private String docSenderID;
    private String docTime;
    private String docType;
    private String imgDocType;
    private boolean isDocChecked;
    private boolean isSelectionRemoved;


	public DriveMainDataModel(){
	}

    /**
     * Restores fields from the parcel; CREATOR.createFromParcel calls this constructor.
     */
    public DriveMainDataModel(Parcel in) {
        readFromParcel(in);
    }

    public String getImgDocType() {
        return imgDocType;
    }

    public void setImgDocType(String imgDocType) {
        this.imgDocType = imgDocType;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocSenderID() {
        return docSenderID;
    }

    public void setDocSenderID(String docSenderID) {
        this.docSenderID = docSenderID;
    }

    public String getDocTime() {
        return docTime;
    }

    public void setDocTime(String docTime) {
        this.docTime = docTime;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public boolean isDocChecked() {
        return isDocChecked;
    }

    public void setDocChecked(boolean isDocChecked) {
        this.isDocChecked = isDocChecked;
    }

    public boolean isSelectionRemoved() {
        return isSelectionRemoved;
    }

    public void setSelectionRemoved(boolean isSelectionRemoved) {
        this.isSelectionRemoved = isSelectionRemoved;
    }

    /**
     * 0 means the flattened content holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes docName alone. readFromParcel must read values in exactly this order, so any field
     * added here needs a matching read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docName);
    }

    /**
     * Reads the single string written by writeToParcel.
     */
    private void readFromParcel(Parcel in) {

        docName = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR. createFromParcel passes the parcel to the
     * Parcel constructor, and newArray allocates a null-filled array of the given size.
     */
    public static final Creator<DriveMainDataModel> CREATOR = new Creator<DriveMainDataModel>() {
        @Override
        public DriveMainDataModel createFromParcel(Parcel source) {
            return new DriveMainDataModel(source);
        }

        @Override
        public DriveMainDataModel[] newArray(int size) {
            return new DriveMainDataModel[size];
        }
    };
}
