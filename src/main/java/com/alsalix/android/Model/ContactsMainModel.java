/*
 * A Serializable row for a contacts list: an id, a display name, time text, a profile image string
 * and a phone type, plus two selection flags. Getters and setters pass values straight through,
 * and the two booleans start false and are changed independently by callers.
 */
package com.alsalix.android.Model;

import java.io.Serializable;

/**
 * Serializable lets an instance be written out by Java serialization; every field is a String or a
 * boolean, so each is serialized directly.
 */
public class ContactsMainModel implements Serializable {

    private String contactID;
    private String contName;
    private String contTime;
    private String imgContProfile;
    private String phoneType;

    /**
     * Both flags start false and are independent; setting one does not clear the other.
     */
    private boolean isPersonSelected;
    private boolean isSelectionRemoved;


    public String getImgContProfile() {
        return imgContProfile;
    }

    public void setImgContProfile(String imgContProfile) {
        this.imgContProfile = imgContProfile;
    }

    public String getContName() {
        return contName;
    }

    public void setContName(String contName) {
        this.contName = contName;
    }

    public String getContTime() {
        return contTime;
    }

    public void setContTime(String contTime) {
        this.contTime = contTime;
    }

    public boolean isPersonSelected() {
        return isPersonSelected;
    }

    public void setPersonSelected(boolean isPersonSelected) {
        this.isPersonSelected = isPersonSelected;
    }

    public boolean isSelectionRemoved() {
        return isSelectionRemoved;
    }

    public void setSelectionRemoved(boolean isSelectionRemoved) {
        this.isSelectionRemoved = isSelectionRemoved;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
