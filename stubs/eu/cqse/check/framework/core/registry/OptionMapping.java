// Stand-in for the maker's option mapping, which can't be had here.
package eu.cqse.check.framework.core.registry;

import org.conqat.lib.commons.collections.ListMap;
import org.conqat.lib.commons.resources.Resource;

/** Stand-in: one row of an option mapping TSV file (check ID, option name). */
public class OptionMapping {

	/** The name of an option of the check. */
	public final String optionName;

	private OptionMapping(String optionName) {
		this.optionName = optionName;
	}

	/** Reads the TSV file, skipping its header, to a map from check ID to its option mappings in file order. */
	public static ListMap<String, OptionMapping> readMappingsFromTsv(Resource resource) {
		ListMap<String, OptionMapping> mappings = new ListMap<>();
		resource.getContent().lines().skip(1).filter(line -> !line.isBlank()).forEach(line -> {
			String[] columns = line.split("\t", -1);
			mappings.add(columns[0], new OptionMapping(columns[1]));
		});
		return mappings;
	}
}
