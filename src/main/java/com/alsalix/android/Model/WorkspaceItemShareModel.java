/*
 * Collects one share request through setters only, with no getters, constructor or checks, so any
 * field never set stays null. The two lists and the sender are kept as passed, not copied, so
 * later changes to those lists show here.
 */
package com.alsalix.android.Model;

import java.util.ArrayList;

/** The body of a request that shares a workspace item with contacts (JSON). */
public class WorkspaceItemShareModel {
    private String itemId;
    private String itemType;
    private String expiryDate;
    private String permision;
    /**
     * lstLocation and users are separate lists, and nothing here relates their sizes or entries.
     */
    private ArrayList<String> lstLocation;
    private ArrayList<String> users;
    private WorkspaceCreatedBy sender;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setPermision(String permision) {
        this.permision = permision;
    }

    public void setLstLocation(ArrayList<String> lstLocation) {
        this.lstLocation = lstLocation;
    }

    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }

    public void setSender(WorkspaceCreatedBy sender) {
        this.sender = sender;
    }
}
