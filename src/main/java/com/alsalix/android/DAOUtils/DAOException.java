package com.alsalix.android.DAOUtils;

/**
 * Checked exception thrown by the DAOs; it wraps the database error that caused it.
 */
public class DAOException extends Exception {

	public DAOException(Exception e) {
		super(e);
	}
}
