// Stand-in for the server's meta index, which is not rebuilt here: it only lets the code compile and run.
package org.conqat.engine.persistence.index;

/** Stand-in for the server's meta index. */
public class MetaIndex {

	/** Stand-in: marks a value that can be stored in the meta index. */
	public interface IMetaIndexEntry {
	}
}
