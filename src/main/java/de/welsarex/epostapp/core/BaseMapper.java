package de.welsarex.epostapp.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base mapper class implementation.
 *
 * @param <F> from type
 * @param <T> to type
 */
public abstract class BaseMapper<F, T>  implements ReverseMapper<F, T> {

	/**
	 * Maps the array.
	 *
	 * @param fromValues values
	 * @return list with mapped values, or null if the values are null
	 */
	public List<T> map(F[] fromValues) {
		// A null array gives null, not an empty list.
		if (fromValues == null)
			return null;

		return map(Arrays.asList(fromValues));
	}

	/**
	 * Maps the list.
	 *
	 * @param fromValues values
	 * @return list with mapped values, or null if the values are null
	 */
	public List<T> map(List<F> fromValues) {
		if (fromValues == null)
			return null;

		List<T> toValues = new ArrayList<>(fromValues.size());
		for (F fromValue : fromValues) {
			// Elements are mapped one by one in input order; null elements are passed to map
			// unchanged.
			T toValue = map(fromValue);
			toValues.add(toValue);
		}

		// The result is read-only; callers cannot add to or remove from it.
		return Collections.unmodifiableList(toValues);
	}

	/**
	 * Maps the set.
	 *
	 * @param fromValues values
	 * @return set with mapped values, or null if the values are null
	 */
	public Set<T> map(Set<F> fromValues) {
		if (fromValues == null)
			return null;

		// Input values that map to equal results collapse into one entry, so the result can be
		// smaller than the input.
		Set<T> toValues = new HashSet<>(fromValues.size());
		for (F fromValue : fromValues) {
			T toValue = map(fromValue);
			toValues.add(toValue);
		}

		return Collections.unmodifiableSet(toValues);
	}

	public List<F> reverseMap(List<T> toValues) {
		if (toValues == null)
			return null;

		// The output keeps the input order and size.
		List<F> fromValues = new ArrayList<>(toValues.size());
		for (T fromValue : toValues) {
			F toValue = reverseMap(fromValue);
			fromValues.add(toValue);
		}

		return Collections.unmodifiableList(fromValues);
	}

	public Set<F> reverseMap(Set<T> toValues) {
		if (toValues == null)
			return null;

		Set<F> fromValues = new HashSet<>(toValues.size());
		for (T toValue : toValues) {
			F fromValue = reverseMap(toValue);
			fromValues.add(fromValue);
		}

		return Collections.unmodifiableSet(fromValues);
	}

}
