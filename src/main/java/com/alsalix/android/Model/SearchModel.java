/*
 * Holds one recent search or suggestion row: a name, an email, two type strings and a header flag.
 * The DbModel methods return SearchLastDAO's table name and create statement, so code that works
 * through DbModel can store this object in the SearchLast table.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.SearchLastDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** A recent search (SearchLast table) or a suggestion row on the search screen. */
public class SearchModel implements DbModel {
    /**
     * Local row id, read and written only through getId and setId; 0 until set.
     */
    private int _id;
    private String name;
    private String email;
    private String type;
    private String typeForImage;
    private boolean header;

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
        return SearchLastDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return SearchLastDAO.CREATE_TABLE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeForImage(String typeForImage) {
        this.typeForImage = typeForImage;
    }

    public boolean isHeader() {
        return header;
    }
}
