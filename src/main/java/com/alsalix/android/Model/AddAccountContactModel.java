/*
 * Mutable holder for one contact entry in an add-to-group list: a name, an added flag that
 * defaults to false, and a Drawable image, each read and written through a plain getter and
 * setter.
 */
package com.alsalix.android.Model;

import android.graphics.drawable.Drawable;

public class AddAccountContactModel {
	private String newGroupContactName;
	private boolean isPersonAdded;

	/**
	 * Holds a Drawable object itself, not an integer resource id, and stays null until set.
	 */
	private Drawable imgDrawableId;

	public String getNewGroupContactName() {
		return newGroupContactName;
	}

	public void setNewGroupContactName(String newGroupContactName) {
		this.newGroupContactName = newGroupContactName;
	}

	public boolean isPersonAdded() {
		return isPersonAdded;
	}

	public void setPersonAdded(boolean isPersonAdded) {
		this.isPersonAdded = isPersonAdded;
	}

	public Drawable getImgDrawableId() {
		return imgDrawableId;
	}

	public void setImgDrawableId(Drawable imgDrawableId) {
		this.imgDrawableId = imgDrawableId;
	}


}
