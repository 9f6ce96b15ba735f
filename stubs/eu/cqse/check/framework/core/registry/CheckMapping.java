// Stand-in for the maker's check mapping, which can't be had here.
package eu.cqse.check.framework.core.registry;

/** Stand-in: one row of a check mapping TSV file. */
public class CheckMapping {

	/** The ID of the check. */
	public final String checkId;

	/** The analysis group of the check. */
	public final String group;

	private final String readableCheckName;

	private final String ignoreFilter;

	/** Creates the mapping of one check. */
	public CheckMapping(String checkId, String readableCheckName, String group, String ignoreFilter) {
		this.checkId = checkId;
		this.readableCheckName = readableCheckName;
		this.group = group;
		this.ignoreFilter = ignoreFilter;
	}

	/** Returns the readable name of the check. */
	public String getReadableCheckName() {
		return readableCheckName;
	}

	/** Returns whether the check's findings are ignored, that is, whether its ignore filter is not empty. */
	public boolean isIgnored() {
		return !ignoreFilter.isEmpty();
	}
}
