/*
 * Static argument and state checks that throw standard unchecked exceptions. Null and empty
 * strings are rejected, and checked values are returned for inline use.
 */
package de.welsarex.util.base;

public final class Preconditions {

	public static <T> T checkNotNull(T ref) {
		if (ref == null) {
			throw new NullPointerException();
		}
		return ref;
	}
	
	public static String checkNotEmpty(String arg, String name) {
		if (!Validators.allNotEmpty(arg)) {
			throw new IllegalArgumentException("Argument '" + name + "' must not be null or empty");
		}
		return arg;
	}
	
	public static void checkState(boolean expression, Object errorMessage) {
		if (!expression) {
			// The message goes through String.valueOf, so a null message yields "null".
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}
	
}
