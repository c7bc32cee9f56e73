/*
 * Plain holder for the Login table's rows, with table name and create statement taken from
 * AuthenticationLoginDAO so DbHelper can create the table from it. Field names are what Gson
 * matches against the reply's keys by default, so renaming one changes parsing.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** The signed-in user (Login table); also the login reply parsed by Gson. */
public class AuthenticationLoginModel implements DbModel {
    /**
     * Local row id, read and set through DbModel's getId and setId.
     */
    private int _id;
    private String userName;
    /**
     * Login and logout times are primitive longs, so an unset one reads as 0.
     */
    private long loginTime;
    private long logoutTime;
    private String photoUrl;
    private String sessionToken;
    private String userId;
    private String displayName;
    private String jsonResponseString;

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public void setId(int id) {
        this._id = id;
    }

    @Override
    public String getTableName() {
        return AuthenticationLoginDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        // DbHelper prefixes this with CREATE TABLE IF NOT EXISTS.
        return AuthenticationLoginDAO.CREATE_TABLE;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getJsonResponseString() {
        return jsonResponseString;
    }

    public void setJsonResponseString(String jsonResponseString) {
        this.jsonResponseString = jsonResponseString;
    }
}
