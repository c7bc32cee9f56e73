/*
 * Holds one Settings row as three Strings (a key name, its value and a status) plus the local _id.
 * The DbModel methods name SettingsDAO's table and create statement.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** A key, value and status row of the Settings table. */
public class SettingsModel implements DbModel {
    private int _id;
    private String keyName;
    private String keyValue;
    /**
     * A String, not a boolean, so any text is accepted; nothing here limits its values or checks
     * it against keyValue.
     */
    private String status;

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
        return SettingsDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return SettingsDAO.CREATE_TABLE;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
