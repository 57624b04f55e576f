/*
 * Null-tolerant string helpers: joining arrays or iterables with a single character, and
 * converting between null and the empty string.
 */
package de.welsarex.util.base;

import java.util.Iterator;

public final class Strings {

	public static String joinArray(char delimiter, Object[] vararg) {
		if (vararg == null || vararg.length == 0) {
			// A null or empty array gives "" rather than throwing.
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object object : vararg) {
			if (first) {
				first = false;
			} else {
				sb.append(delimiter);
			}
			if (object == null) {
				// Null elements become empty text, so joining ["a", null, "b"] with ',' gives
				// "a,,b".
				object = "";
			}
			sb.append(object);
		}
		return sb.toString();
	}
	
	@SuppressWarnings("rawtypes")
	public static String joinIterable(char delimiter, Iterable iterable) {
		// A null iterable is not handled here and throws NullPointerException.
		Iterator iterator = iterable.iterator();
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		while (iterator.hasNext()) {
			if (first) {
				first = false;
			} else {
				sb.append(delimiter);
			}
			Object object = iterator.next();
			if (object == null) {
				object = "";
			}
			sb.append(object);
		}
		return sb.toString();
	}
	
	public static String emptyToNull(String str) {
		// Both null and "" map to null.
		if (!Validators.allNotEmpty(str)) {
			return null;
		}
		return str;
	}
	
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
	
}
