// Stand-in for the maker's assertion utilities, which can't be had here.
package org.conqat.lib.commons.assertion;

import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

/** Stand-in: assertions that fail with an {@link AssertionError}. */
public final class CCSMAssert {

	private CCSMAssert() {
		throw new UtilsInstantiationNotSupportedException();
	}

	/** Returns the object as the given type; fails when it is null or not of that type. */
	public static <T> T checkedCast(Object object, Class<T> type) {
		if (!type.isInstance(object)) {
			throw new AssertionError("Expected an instance of " + type.getName() + " but got " + object);
		}
		return type.cast(object);
	}

	/** Fails when the object is null. */
	public static void isNotNull(Object object) {
		if (object == null) {
			throw new AssertionError("Expected a non-null object");
		}
	}
}
