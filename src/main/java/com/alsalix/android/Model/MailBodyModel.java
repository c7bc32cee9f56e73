/*
 * Implements DbModel over four fields. _id is the row id, read and written through getId and
 * setId, and the table name and create statement come from MailBodyDAO. itemId, mailBody and
 * itemType are plain strings kept as given.
 */
package com.alsalix.android.Model;

import com.alsalix.android.DAO.MailBodyDAO;
import com.alsalix.android.DAOUtils.DbModel;

/** A cached mail body (MailBody table). */
public class MailBodyModel implements DbModel {
    private int _id;
    /**
     * Set independently of itemType. No method here checks that the two match or that either is
     * non-null.
     */
    private String itemId;
    private String mailBody;
    private String itemType;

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
        return MailBodyDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return MailBodyDAO.CREATE_TABLE;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
