/*
 * Null-coalescing helper: returns second only when first is null.
 */
package de.welsarex.util.defaults;

public final class Defaults {

	public static <T> T firstNonNull(T first, T second) {
		return first != null ? first : second;
	}
	
}
