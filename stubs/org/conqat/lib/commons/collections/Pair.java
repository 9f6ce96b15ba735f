// Stand-in for the maker's pair class, which can't be had here.
package org.conqat.lib.commons.collections;

/** Stand-in: two values. */
public class Pair<S, T> {

	private final S first;

	private final T second;

	/** Creates a pair of the two values. */
	public Pair(S first, T second) {
		this.first = first;
		this.second = second;
	}

	/** Returns the first value. */
	public S getFirst() {
		return first;
	}

	/** Returns the second value. */
	public T getSecond() {
		return second;
	}
}
