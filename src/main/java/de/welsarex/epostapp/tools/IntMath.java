/*
 * Returns the largest non-null argument, skipping nulls. With no arguments or only nulls, the
 * result is Integer.MIN_VALUE.
 */
package de.welsarex.epostapp.tools;

public class IntMath {

	public static int max(Integer... ints) {
		int max = Integer.MIN_VALUE;
		for (Integer value : ints) {
			if (value != null && value > max) {
				max = value;
			}
		}

		return max;
	}

}
