// Stand-in for the maker's TSV reader, which can't be had here.
package eu.cqse.check.framework.core.option;

import eu.cqse.check.framework.core.registry.CheckMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import org.conqat.lib.commons.resources.Resource;
import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

/** Stand-in: reads check mapping TSV files. */
public final class CheckMappingAndCheckOptionTSVUtils {

	private CheckMappingAndCheckOptionTSVUtils() {
		throw new UtilsInstantiationNotSupportedException();
	}

	/**
	 * Reads the TSV file (check ID, readable check name, quality indicator, group, ignore filter), skipping its header,
	 * to the check mappings keyed by check ID, in file order.
	 */
	public static Map<String, CheckMapping> readCheckMappingsFromTsv(Resource resource) {
		Map<String, CheckMapping> mappings = new LinkedHashMap<>();
		resource.getContent().lines().skip(1).filter(line -> !line.isBlank()).forEach(line -> {
			String[] columns = line.split("\t", -1);
			String ignoreFilter = columns.length > 4 ? columns[4] : "";
			mappings.put(columns[0], new CheckMapping(columns[0], columns[1], columns[3], ignoreFilter));
		});
		return mappings;
	}
}
