/*
 * An item model for a drive right drawer list, built as a heading, a button row, or a file-type
 * entry with a count, depending on the constructor. Both filter flags start false.
 * setNewFilterEnabled and setIsNewFilterEnabled both write the same isNewFilterEnabled field.
 */
package com.alsalix.android.Model;

public class DriveRightDrawerModel {

	/**
	 * Stores an int resource id; it is 0 until set, since no constructor fills it.
	 */
	private int imageResourceId;
	private String fileType;
	/**
	 * A count set by the two-argument constructor or by the setter; its sign is not checked.
	 */
	private int fileNumbers;
	private String headingText;
	private boolean isButtonLayout;
    private boolean isFilterEnabled;
    private boolean isNewFilterEnabled;


	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getFileNumbers() {
		return fileNumbers;
	}

	public void setFileNumbers(int fileNumbers) {
		this.fileNumbers = fileNumbers;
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

	public DriveRightDrawerModel(String headingText) {
		this.headingText = headingText;
	}
	
	public DriveRightDrawerModel(boolean isButtonLayout) {
		this.isButtonLayout = isButtonLayout;
	}
	
	/**
	 * Fills fileType and fileNumbers; the heading stays null and both filter flags stay false.
	 */
	public DriveRightDrawerModel(String fileType, int fileNumbers) {
		this.fileType = fileType;
		this.fileNumbers = fileNumbers;
	}

    public boolean isFilterEnabled() {
        return isFilterEnabled;
    }

    public void setFilterEnabled(boolean isFilterEnabled) {
        this.isFilterEnabled = isFilterEnabled;
    }

    public boolean isNewFilterEnabled() {
        return isNewFilterEnabled;
    }

    public void setNewFilterEnabled(boolean isNewFilterEnabled) {
        this.isNewFilterEnabled = isNewFilterEnabled;
    }

    /**
     * Same effect as setNewFilterEnabled; either name updates the one field.
     */
    public void setIsNewFilterEnabled(boolean isNewFilterEnabled) {
        this.isNewFilterEnabled = isNewFilterEnabled;
    }
}
