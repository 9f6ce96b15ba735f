// Stand-in for the server's storage system, which is not rebuilt here: it only lets the code compile and run.
package org.conqat.engine.persistence.index.schema;

/** Stand-in for the server's global storage system. */
public class GlobalStorageSystem {
}
