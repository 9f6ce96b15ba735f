/*
 * Checked exception through which migrators report failure, either wrapping a JSON parse or write
 * error or carrying its own message.
 */
package com.melnevo.core.migration;

/** Thrown when a configuration file cannot be migrated. */
public class MigrationException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates an exception caused by the given throwable. */
	public MigrationException(Throwable cause) {
		super(cause);
	}

	/** Creates an exception with the given message. */
	public MigrationException(String message) {
		super(message);
	}
}
