/*
 * Gathers one create-workspace request through setters only, so any field never set stays null and
 * nothing is validated. users and createdBy share the CreatedBy1 type. attributes reuses
 * WorkspaceTypeModel's inner attribute class, and each of its instances needs an enclosing
 * WorkspaceTypeModel.
 */
package com.alsalix.android.Model;

import java.util.ArrayList;
import java.util.List;

/** The body of a request that creates a workspace (JSON). */
public class WorkspaceReqModel {
    private String name;
    private String type;
    /**
     * keywords accepts any List, unlike the fields typed as ArrayList.
     */
    private List<String> keywords;
    private ArrayList<CreatedBy1> users;
    private ArrayList<WorkspaceTypeModel.WorkspaceTypeAttrModel> attributes;
    private CreatedBy1 createdBy;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setUsers(ArrayList<CreatedBy1> users) {
        this.users = users;
    }

    public void setAttributes(ArrayList<WorkspaceTypeModel.WorkspaceTypeAttrModel> attributes) {
        this.attributes = attributes;
    }

    public void setCreatedBy(CreatedBy1 createdBy) {
        this.createdBy = createdBy;
    }
}
