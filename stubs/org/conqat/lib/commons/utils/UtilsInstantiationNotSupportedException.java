// Stand-in for the maker's exception, which can't be had here.
package org.conqat.lib.commons.utils;

/** Stand-in: thrown by the private constructor of a utility class. */
public class UtilsInstantiationNotSupportedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
