/*
 * Contract for a row model that exposes an int id, its table name and its creation SQL.
 */
package com.alsalix.android.DAOUtils;

public interface DbModel {
	public int getId();
	public void setId(int id);
	public String getTableName();
	public String getCreateStatement();
}
