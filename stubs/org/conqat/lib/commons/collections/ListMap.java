// Stand-in for the maker's list map, which can't be had here.
package org.conqat.lib.commons.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in: maps each key to a list of values. */
public class ListMap<K, V> {

	private final Map<K, List<V>> map = new LinkedHashMap<>();

	/** Appends the value to the list of the key. */
	public void add(K key, V value) {
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	/** Returns the list of the key, or an empty list. */
	public List<V> getCollectionOrEmpty(K key) {
		return map.getOrDefault(key, Collections.emptyList());
	}
}
