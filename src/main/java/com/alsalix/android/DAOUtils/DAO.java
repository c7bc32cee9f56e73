/*
 * Generic data-access contract for an entity type T. It maps a Cursor row to T and T to
 * ContentValues, and offers lookups and writes keyed by a Long primary key, with failures reported
 * as DAOException.
 */
package com.alsalix.android.DAOUtils;

import android.content.ContentValues;
import android.database.Cursor;

public interface DAO<T> {
	public static final String ID = "_id";
	
	public T fromCursor(Cursor c);
	public T findByPrimaryKey(Long id) throws DAOException;
    public ContentValues values( T t);
	public void createOrUpdate(T t) throws DAOException;
	public void create(T t)throws  DAOException;
    public boolean exists(Long id)	throws DAOException;
	public void update(T t) throws DAOException;
	public void delete (Long id) throws DAOException;
}
