package com.alsalix.android.Model;

import com.alsalix.android.DAO.AttachmentHolderDAO;

/** A mail attachment waiting to be sent, kept in the AttachmentHolder table; it has a file's columns. */
public class AttachmentHolderModel extends FileModel {
    @Override
    public String getTableName() {
        return AttachmentHolderDAO.TABLE_NAME;
    }

    @Override
    public String getCreateStatement() {
        return AttachmentHolderDAO.CREATE_TABLE;
    }

}
