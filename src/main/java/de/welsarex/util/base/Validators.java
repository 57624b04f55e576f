/*
 * Null and emptiness checks over varargs, plus null-safe equality.
 */
package de.welsarex.util.base;

public final class Validators {

	public static boolean allNotNull(Object... params) {
		// A null array fails, but an empty array passes, since no element is null.
		if (params == null) {
			return false;
		}
		for (Object obj : params) {
			if (obj == null) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean allNotEmpty(String... params) {
		if (params == null) {
			return false;
		}
		for (String str : params) {
			if (str == null || str.isEmpty()) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean equal(Object a, Object b) {
		// Two nulls count as equal; otherwise equals is called on a, so a null a with a non-null b
		// gives false.
		return a == null && b == null || a != null && a.equals(b);
	}
	
}
