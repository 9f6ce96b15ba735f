// Stand-in for the maker's collection utilities, which can't be had here.
package org.conqat.lib.commons.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

/** Stand-in: collection helpers. */
public final class CollectionUtils {

	private CollectionUtils() {
		throw new UtilsInstantiationNotSupportedException();
	}

	/** Returns the list of the function's results for each element, in iteration order. */
	public static <S, T> List<T> map(Collection<S> collection, Function<? super S, ? extends T> function) {
		return collection.stream().<T>map(function).toList();
	}

	/** Returns an unmodifiable view of the list. */
	public static <T> List<T> asUnmodifiable(List<T> list) {
		return Collections.unmodifiableList(list);
	}
}
