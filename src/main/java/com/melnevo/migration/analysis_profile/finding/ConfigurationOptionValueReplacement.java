package com.melnevo.migration.analysis_profile.finding;

import java.util.Map;
import java.util.TreeMap;

import org.conqat.lib.commons.assertion.CCSMAssert;
import org.conqat.lib.commons.collections.Pair;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ObjectNode;
import tools.jackson.databind.node.StringNode;

/**
 * Replace an option's value with another. This happens for instance when EFindingEnablement changes.
 */
public class ConfigurationOptionValueReplacement extends ConfigurationOptionMigrationBase {

	/**
	 * Lookup by exact old value, or case-insensitive when built via withCaseInsensitive.
	 */
	private final Map<String, String> oldToNewOptionValues;

	/**
	 * @param oldToNewOptionValues
	 * 		A mapping from oldOptionValue to newOptionValue.
	 */
	public ConfigurationOptionValueReplacement(String optionName, String analysisGroup,
											   Map<String, String> oldToNewOptionValues) {
		super(optionName, analysisGroup);
		this.oldToNewOptionValues = oldToNewOptionValues;
	}

	@Override
	protected void doMigrateJson(ObjectNode analysisProfile) {
		// Looks up the group again by name only, taking the first group of that name in the
		// profile.
		Pair<ObjectNode, ObjectNode> qualityIndicatorAndGroup = getAnalysisGroup(analysisProfile,
				oldAnalysisGroup);
		if (qualityIndicatorAndGroup == null) {
			return;
		}

		ObjectNode analysisGroup = qualityIndicatorAndGroup.getSecond();
		// A group without options, or with a null options node, is left unchanged.
		if (!analysisGroup.hasNonNull("options")) {
			return;
		}

		ObjectNode analysisGroupOptions = CCSMAssert.checkedCast(analysisGroup.get("options"), ObjectNode.class);
		JsonNode optionNode = analysisGroupOptions.get(oldOptionName);
		// Missing options and non-string values such as booleans are left unchanged.
		if (optionNode instanceof StringNode optionTextNode) {
			String oldOptionValue = optionTextNode.stringValue();
			String newOptionValue = oldToNewOptionValues.get(oldOptionValue);
			if (newOptionValue == null) {
				return; // new option value unknown, we keep old.
			}

			// replace old with new value
			analysisGroupOptions.put(oldOptionName, newOptionValue);
		}
	}

	/**
	 * Creates a {@link ConfigurationOptionValueReplacement} that is case
	 * insensitive regarding the providing of old option values.
	 */
	public static ConfigurationOptionValueReplacement withCaseInsensitive(String optionName, String analysisGroup,
																		  Map<String, String> oldToNewOptionValues) {
		// Keys differing only in case collapse into one entry; the value put last, in the input
		// map's iteration order, wins.
		TreeMap<String, String> caseInsensitiveMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		caseInsensitiveMap.putAll(oldToNewOptionValues);
		return new ConfigurationOptionValueReplacement(optionName, analysisGroup, caseInsensitiveMap);
	}
}
