// Stand-in for the server's storage exception, which is not rebuilt here.
package org.conqat.engine.persistence.store;

/** Stand-in: thrown when the server's storage fails. */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;
}
