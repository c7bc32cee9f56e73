/*
 * Static helpers that read one named column from the cursor's current row. Each first checks that
 * the name is among the cursor's column names, so a missing column yields a default instead of a
 * lookup. Most return null when the column is missing or holds SQL NULL; the zero, blank and
 * boolean variants return 0, "" or false instead. The caller must already have moved the cursor
 * onto a row.
 */
package com.alsalix.android.DAOUtils;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

public class CursorUtils {

	private static final String TAG = CursorUtils.class.getSimpleName();

	public static Integer extractIntegerOrNull(Cursor c, String col) {
		Integer cta = null;
		// Presence is found by a linear scan of the name list, so getColumnIndex is only reached
		// for a name that exists.
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getInt(i);
		}
		return cta;
	}

	/**
	 * Same lookup as extractIntegerOrNull, but a missing column or SQL NULL gives 0; for example,
	 * a NULL count column reads as 0.
	 */
	public static Integer extractIntegerOrZero(Cursor c, String col) {
		Integer cta = 0;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getInt(i);
		}
		return cta;
	}

	public static Long extractLongOrNull(Cursor c, String col) {
		Long cta = null;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getLong(i);
		}
		return cta;
	}

	/**
	 * Same steps and result as extractIntegerOrNull.
	 */
	public static Integer extractIntOrNull(Cursor c, String col) {
		Integer cta = null;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getInt(i);
		}
		return cta;
	}

	public static Double extractDoubleOrNull(Cursor c, String col) {
		Double cta = null;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getDouble(i);
		}
		return cta;
	}

	/**
	 * Only a stored 1 maps to true: 0, 2 or -1 all give false, and so does a missing column.
	 */
	public static boolean extractBoolean(Cursor c, String col) {
		boolean cta = false;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			// The value is read directly, with no separate SQL NULL test as in the other readers.
			int i = c.getInt(c.getColumnIndex(col));
			cta = i == 1;
		}
		return cta;
	}

	public static byte[] extractBlobOrNull(Cursor c, String col) {
		byte[] cta = null;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getBlob(i);
		}
		return cta;
	}

	public static String extractStringOrNull(Cursor c, String col) {
		String cta = null;
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getString(i);
		}
		return cta;
	}

	/**
	 * Returns "" rather than null when the column is missing or NULL, so callers can use the
	 * result without a null check.
	 */
	public static String extractStringOrBlank(Cursor c, String col) {
		String cta = "";
		List<String> colList = Arrays.asList(c.getColumnNames());
		if (colList.contains(col)) {
			int i = c.getColumnIndex(col);
			if (!c.isNull(i))
				cta = c.getString(i);
		}
		return cta;
	}
}
