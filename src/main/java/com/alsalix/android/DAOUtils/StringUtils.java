package com.alsalix.android.DAOUtils;

import java.util.Collection;

/**
 * String helpers for the DAOs and the screens that build queries.
 */
public class StringUtils {

	/**
	 * Turns the optional sort order the DAO callers pass ("name DESC") into the clause appended to
	 * their query: " ORDER BY name DESC", or "" when there is none.
	 */
	public static String safe(String orderBy) {
		return orderBy == null || orderBy.trim().length() == 0 ? "" : " ORDER BY " + orderBy;
	}

	/** Joins the items' string forms with the separator between them. */
	public static String join(Collection<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object item : items) {
			if (!first) sb.append(separator);
			sb.append(item);
			first = false;
		}
		return sb.toString();
	}
}
