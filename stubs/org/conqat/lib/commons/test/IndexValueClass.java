// Stand-in for the maker's marker annotation, which can't be had here.
package org.conqat.lib.commons.test;

/** Stand-in: marks a class whose values are stored in the index. */
public @interface IndexValueClass {
}
