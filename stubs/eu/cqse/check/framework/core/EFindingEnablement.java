// Stand-in for the maker's finding enablement, which can't be had here.
package eu.cqse.check.framework.core;

import java.util.Comparator;

/** Stand-in: the enablements of a finding, declared from lower to higher priority. */
public enum EFindingEnablement {

	/** Findings are warnings. */
	WARNING,

	/** Findings are errors. */
	ERROR;

	/** Orders lower priority first. */
	public static final Comparator<EFindingEnablement> PRIORITY_COMPARATOR = Comparator.naturalOrder();
}
