// Stand-in for the maker's JSON exception, which can't be had here.
package org.conqat.engine.commons.util;

/** Stand-in: thrown when JSON cannot be read or written. */
public class JsonSerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates an exception caused by the given throwable. */
	public JsonSerializationException(Throwable cause) {
		super(cause);
	}
}
