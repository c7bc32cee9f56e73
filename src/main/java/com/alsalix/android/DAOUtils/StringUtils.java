package com.alsalix.android.DAOUtils;

import java.util.Collection;

/**
 * String helpers for the DAOs and the screens that build queries.
 */
public class StringUtils {

	/** Gives "" for null, so an optional SQL fragment can be appended as it is. */
	public static String safe(String s) {
		return s == null ? "" : s;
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
