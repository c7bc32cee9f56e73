/*
 * Plain data holder for one state entry, tied to UserStateGetByDateDAO's table through the DbModel
 * methods. Values are set and read through paired accessors, with no validation or conversion.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.UserStateGetByDateDAO;
import com.alsalix.android.DAOUtils.DbModel;

/**
 * Model class for user state getByDate response
 */
public class UserStateGetByDateModel implements DbModel {

    /**
     * Shared by getId/setId and get_id/set_id; both pairs read and write this one field, and it
     * stays 0 until set.
     */
    private int _id;
    private String eServiceMode;

    private String eAction;
    private String userId;
    private String addenOn;
    private String addDelItemLogId;
    private String mokId;


    /**
     * The only constructor; it sets nothing, so every String field starts as null and _id as 0.
     */
    public UserStateGetByDateModel(){

    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    /**
     * Both DbModel lookups return static DAO constants, identical for every instance.
     */
    public String getTableName() {
        return UserStateGetByDateDAO.TABLE_NAME;
    }

    public String getCreateStatement() {
        return UserStateGetByDateDAO.CREATE_TABLE;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getMokId() {
        return mokId;
    }

    public void setMokId(String mokId) {
        this.mokId = mokId;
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

    public String getAddenOn() {
        return addenOn;
    }

    public void setAddenOn(String addenOn) {
        this.addenOn = addenOn;
    }

    public String getAddDelItemLogId() {
        return addDelItemLogId;
    }

    public void setAddDelItemLogId(String addDelItemLogId) {
        this.addDelItemLogId = addDelItemLogId;
    }
}
