// Stand-in for the maker's pair list, which can't be had here.
package org.conqat.lib.commons.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in: a list of pairs, iterated in the order they were added. */
public class PairList<S, T> implements Iterable<Pair<S, T>> {

	private final List<Pair<S, T>> pairs = new ArrayList<>();

	/** Appends a pair of the two values. */
	public void add(S first, T second) {
		pairs.add(new Pair<>(first, second));
	}

	@Override
	public Iterator<Pair<S, T>> iterator() {
		return pairs.iterator();
	}
}
