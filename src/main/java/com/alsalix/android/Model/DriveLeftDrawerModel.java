/*
 * An item model for a drive left drawer list. Each constructor fills one kind of entry: a button
 * row, a heading, or an entry with a sender id and an image URL, leaving the other fields at their
 * defaults. isAccountSelected always starts false, and only its setter changes it.
 */
package com.alsalix.android.Model;

public class DriveLeftDrawerModel {

	private String docSenderID;
	private String imageURL;
	private String headingText;
	private boolean isButtonLayout;
    private boolean isAccountSelected;

	public DriveLeftDrawerModel() {
	}
	
	/**
	 * Only isButtonLayout is set; the heading, sender id and image URL stay null.
	 */
	public DriveLeftDrawerModel(boolean isButtonLayout) {
		this.isButtonLayout = isButtonLayout;
	}

	public DriveLeftDrawerModel(String headingText) {
		this.headingText = headingText;
	}

	/**
	 * Sets the sender id and image URL; isButtonLayout stays false and headingText stays null.
	 */
	public DriveLeftDrawerModel(String docSenderID, String imageURL) {
		this.docSenderID = docSenderID;
		this.imageURL = imageURL;
	}

	public String getDocSenderID() {
		return docSenderID;
	}

	public void setDocSenderID(String docSenderID) {
		this.docSenderID = docSenderID;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getHeadingText() {
		return headingText;
	}

	public void setHeadingText(String headingText) {
		this.headingText = headingText;
	}

	public boolean isButtonLayout() {
		return isButtonLayout;
	}

	public void setButtonLayout(boolean isButtonLayout) {
		this.isButtonLayout = isButtonLayout;
	}

    public boolean isAccountSelected() {
        return isAccountSelected;
    }

    public void setAccountSelected(boolean isAccountSelected) {
        this.isAccountSelected = isAccountSelected;
    }
}
