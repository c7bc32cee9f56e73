package com.alsalix.android.Model;

import java.util.ArrayList;

/**
 * Pairs a workspace id with the user list for that workspace. The setter stores the list it is
 * given as is.
 */
public class WorkspaceUpdatePeopleModel {
    private String wsId;
    private ArrayList<WorkspaceModel.WorkspaceUsers> users;

    public String getWsId() {
        return wsId;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public ArrayList<WorkspaceModel.WorkspaceUsers> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<WorkspaceModel.WorkspaceUsers> users) {
        this.users = users;
    }

}
