package de.welsarex.epostapp.core.maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Map Creator.
 */
public final class Maps
{
	/**
	 * Creates the immutable map with one entry.
	 * @param key1 key #1
	 * @param val1 value #1
	 * @param <K> key type
	 * @param <V> value type
	 * @return map.
	 */
	public static <K, V> Map<K, V> of(K key1, V val1)
	{
		// The result is immutable and holds exactly one entry.
		return Collections.singletonMap(key1, val1);
	}

	/**
	 * Creates the immutable map with two entries.
	 * @param key1 key #1
	 * @param val1 value #1
	 * @param key2 key #2
	 * @param val2 value #2
	 * @param <K> key type
	 * @param <V> value type
	 * @return map.
	 */
	public static <K, V> Map<K, V> of(K key1, V val1, K key2, V val2)
	{
		// If key2 equals key1, val2 replaces val1 and the map holds a single entry.
		Map<K, V> map = new HashMap<>(2);
		map.put(key1, val1);
		map.put(key2, val2);

		return Collections.unmodifiableMap(map);
	}
}
