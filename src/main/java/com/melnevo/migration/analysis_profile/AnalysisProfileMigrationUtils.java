package com.melnevo.migration.analysis_profile;

import com.melnevo.core.migration.IJsonMigrator;
import com.melnevo.core.migration.JsonMigrator;
import com.melnevo.core.migration.JsonMigratorWithKnownResult;
import com.melnevo.core.migration.MigrationException;
import com.melnevo.migration.analysis_profile.finding.ConfigurationOptionMigrationBase.EConflictResolutionStrategy;
import com.melnevo.migration.analysis_profile.finding.ConfigurationOptionReplacement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.conqat.engine.commons.util.JsonSerializationException;
import org.conqat.engine.commons.util.JsonUtils;
import org.conqat.lib.commons.assertion.CCSMAssert;
import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;
import org.intellij.lang.annotations.Language;
import org.jspecify.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/** Util class for working with analysis profiles in the context of the migrations */
public final class AnalysisProfileMigrationUtils {

	/**
	 * Key of the top-level array that holds the quality indicators, each of which may carry a
	 * "groups" array of analysis groups.
	 */
	private static final String QUALITY_INDICATORS_PROPERTY = "qualityIndicators";

	/**
	 * Returns the analysis group with the given name, searching through all available quality indicators. Returns null
	 * if the analysis group does not exist.
	 */
	public static @Nullable ObjectNode getAnalysisGroup(ObjectNode analysisProfile, String analysisGroupName) {
		// If several groups share the name, this is the first one met in indicator order, as kept
		// by getAnalysisGroupsByName.
		return getAnalysisGroupsByName(analysisProfile).get(analysisGroupName);
	}

	/**
	 * Returns the available Analysis Groups, which have a name.
	 *
	 * @param analysisProfile JSON representing the analysis profile.
	 * @return JSON nodes of analysis groups, whose name is bound to the node for easier look-up. Order is undefined.
	 */
	public static Map<String, ObjectNode> getAnalysisGroupsByName(ObjectNode analysisProfile) {
		// A profile without quality indicators yields an empty map rather than null, so callers
		// can always look up names.
		ArrayNode qualityIndicators = getQualityIndicators(analysisProfile);
		if (qualityIndicators == null) {
			return Collections.emptyMap();
		}
		Map<String, ObjectNode> analysisGroupsByName = new HashMap<>();
		for (int i = 0; i < qualityIndicators.size(); i++) {
			JsonNode qualityIndicator = qualityIndicators.get(i);
			if (qualityIndicator.has("groups")) {
				ArrayNode analysisGroups = CCSMAssert.checkedCast(qualityIndicator.get("groups"),
						ArrayNode.class);
				for (int j = 0; j < analysisGroups.size(); j++) {
					// putIfAbsent keeps the first group per name; later groups with the same name,
					// even in other indicators, are not in the map. Use getAnalysisGroups(profile,
					// name) to see all of them.
					analysisGroupsByName.putIfAbsent(analysisGroups.get(j).get("name").asString(),
							CCSMAssert.checkedCast(analysisGroups.get(j), ObjectNode.class));
				}
			}
		}
		return analysisGroupsByName;
	}

	/**
	 * Detect if the given analysisGroup is group that contains the ABAP Code Inspector checks.The option prefix of the
	 * Code Inspector is defined as EXTENDED_CHECK. The description can be changed by the user, so it is decided by the
	 * presence of prefix in check ids.
	 *
	 * @param analysisGroup A JSON object that represents an analysis group
	 * @return True, if the analysis group is a ABAP Code Inspector checks group.
	 */
	private static boolean isCodeInspectorGroup(ObjectNode analysisGroup) {
		// The decision rests on option keys only: a single key with the prefix is enough, and a
		// group with an empty options object is not a Code Inspector group.
		for (String optionName : analysisGroup.get("options").propertyNames()) {
			if (optionName.startsWith("EXTENDED_CHECK")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Move Code Inspector options to other analysis group by replacing the group names in option keys. If an option
	 * with same name exists in the new analysis group, the value will be overwritten.
	 *
	 * @param oldAnalysisGroup Old analysis group with the options to be replaced.
	 * @param newAnalysisGroup New analysis group to which the options moved.
	 * @return The migrated JSON of the analysis profile.
	 */
	private static String moveAbapCodeInspectorCheckOptions(ObjectNode oldAnalysisGroup, String newAnalysisGroup,
			String json) throws MigrationException {
		// Each option keeps its key and only its group changes, so a same-named option already in
		// the target group is overwritten. The source group is addressed by its name, not by its
		// node.
		List<ConfigurationOptionReplacement> migrations = oldAnalysisGroup.get("options").propertyNames().stream()
				.map(option -> new ConfigurationOptionReplacement(option, oldAnalysisGroup.get("name").stringValue(),
						option, newAnalysisGroup, EConflictResolutionStrategy.OVERWRITE))
				.toList();
		// The migration works on the JSON string, so any ObjectNode parsed from the old string is
		// stale afterwards.
		return new JsonMigrator(migrations).migrate(json);
	}

	/**
	 * Retrieves the set of languages in use according to the analysis profile given as a JSON string.
	 *
	 * @param analysisProfileJson A string containing the analysis profile JSON.
	 * @return A set of strings in which each of languages are to be found.
	 * @throws MigrationException If it isn't possible, for example, parses the JSON string.
	 **/
	public static Set<String> getLanguagesInUseJson(String analysisProfileJson) throws MigrationException {
		return getPropertiesFromProfile(analysisProfileJson, "languages");
	}

	/**
	 * Retrieves the set of tools in use according to the analysis profile given as a JSON string.
	 *
	 * @param analysisProfileJson A string containing the analysis profile JSON.
	 * @return A set of strings representing the IDs of all enabled tools.
	 * @throws MigrationException If it isn't possible, for example, parses the JSON string.
	 **/
	public static Set<String> getToolsInUseJson(String analysisProfileJson) throws MigrationException {
		return getPropertiesFromProfile(analysisProfileJson, "tools");
	}

	/**
	 * Returns a migrator that removes the tool with the given ID from the tools of the analysis profile given as JSON.
	 *
	 * @param analysisProfileJson A string containing the analysis profile JSON.
	 * @param toolName            The ID of the tool to be removed.
	 * @return A migrator that removes the given tool from the tools of the analysis profile JSON.
	 * @throws MigrationException If the analysis profile JSON cannot be parsed.
	 */
	public static IJsonMigrator createToolRemovingMigrator(@Language("JSON") String analysisProfileJson,
			String toolName) throws MigrationException {
		try {
			ObjectNode profile = JsonUtils.deserializeFromJson(analysisProfileJson, ObjectNode.class);
			JsonNode toolNode = profile.get("tools");

			// Only the first entry equal to the tool ID is removed. The returned migrator carries
			// the profile as changed here; without a match, nothing is migrated.
			for (Iterator<JsonNode> iterator = toolNode.values().iterator(); iterator.hasNext(); ) {
				JsonNode currentNode = iterator.next();
				if (currentNode.stringValue().equals(toolName)) {
					iterator.remove();
					return new JsonMigratorWithKnownResult(profile);
				}
			}
			return JsonMigrator.NO_OP_MIGRATOR;
		} catch (JsonSerializationException e) {
			throw new MigrationException(e);
		}
	}

	/**
	 * @param analysisProfile         The analysis profile json to extract the properties from
	 * @param analysisProfileProperty The property to get from the analysis profile
	 */
	public static Set<String> getPropertiesFromProfile(ObjectNode analysisProfile, String analysisProfileProperty) {
		JsonNode propertyNode = analysisProfile.get(analysisProfileProperty);
		Set<String> properties = new HashSet<>();
		// Duplicate entries collapse into one set element, and the result has no order.
		for (int i = 0; i < propertyNode.size(); i++) {
			properties.add(propertyNode.get(i).stringValue());
		}
		return properties;
	}

	/**
	 * Get the analysis profile in its {@link JsonNode} representation.
	 *
	 * @param analysisProfileJson A string containing the analysis profile JSON.
	 * @return The {@link JsonNode} of the analysis profile.
	 * @throws MigrationException If it isn't possible, for example, to parse the JSON string.
	 **/
	public static ObjectNode getAnalysisProfileObjectNode(@Language("JSON") String analysisProfileJson)
			throws MigrationException {
		try {
			return JsonUtils.deserializeFromJson(analysisProfileJson, ObjectNode.class);
		} catch (JsonSerializationException e) {
			throw new MigrationException(e);
		}
	}

	/**
	 * Retrieves all options and their values found within the given JSON node.
	 *
	 * @param node The JSON node to extract options from. The node is expected to contain an "options" field.
	 * @return A map of option identifiers to their corresponding values.
	 * @throws MigrationException If the options cannot be deserialized from the given node.
	 */
	public static LinkedHashMap<String, String> getOptionsInUse(ObjectNode node) throws MigrationException {
		try {
			// findValue returns the first "options" field found in the node or below it.
			// LinkedHashMap keeps the option order of the JSON.
			return JsonUtils
					.getJsonMapper().treeToValue(node.findValue("options"), JsonUtils.getJsonMapper().getTypeFactory()
							.constructMapType(LinkedHashMap.class, String.class, String.class));
		} catch (JacksonException e) {
			throw new MigrationException(e);
		}
	}

	/**
	 * Unlike getAnalysisGroupsByName, this returns every group with the name, in indicator and
	 * group order, which lets duplicates be counted and merged.
	 */
	static List<ObjectNode> getAnalysisGroups(ObjectNode analysisProfile, String analysisGroupName) {
		if (!analysisProfile.has(QUALITY_INDICATORS_PROPERTY)) {
			return Collections.emptyList();
		}
		ArrayNode qualityIndicators = CCSMAssert.checkedCast(analysisProfile.get(QUALITY_INDICATORS_PROPERTY),
				ArrayNode.class);
		List<ObjectNode> result = new ArrayList<>();
		for (int i = 0; i < qualityIndicators.size(); i++) {
			JsonNode qualityIndicator = qualityIndicators.get(i);
			if (qualityIndicator.has("groups")) {
				ArrayNode analysisGroups = CCSMAssert.checkedCast(qualityIndicator.get("groups"),
						ArrayNode.class);
				for (int j = 0; j < analysisGroups.size(); j++) {
					String groupName = analysisGroups.get(j).get("name").asString();
					if (analysisGroupName.equals(groupName)) {
						result.add(CCSMAssert.checkedCast(analysisGroups.get(j), ObjectNode.class));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Merges the code inspector check options configuration of code clones groups.
	 *
	 * @param json The migration JSON configuration analysis profile.
	 * @return The modified JSON configuration analysis profile.
	 * @throws MigrationException The Exception caught during migration.
	 */
	public static String mergeDuplicateCodeClonesGroups(String json) throws MigrationException {
		Set<String> toolsInUseJson = getToolsInUseJson(json);
		// Merging applies only when the Code Inspector tool is enabled and at least two groups are
		// named "Code Clones"; otherwise the JSON is returned unchanged.
		if (toolsInUseJson.contains("CODE_INSPECTOR") && getNumberOfAnalysisGroups(json, "Code Clones") >= 2) {
			try {
				ObjectNode analysisProfileNode = CCSMAssert
						.checkedCast(JsonUtils.deserializeFromJson(json), ObjectNode.class);
				// Both groups are named "Code Clones", so a move by group name alone cannot tell
				// them apart. Each group's options first go to its own temporary name and are
				// moved back in renameCodeCloneGroups.
				String tempCodeInspectorGroupName = "Temp-CodeInspector-Cloning";
				String tempCloningGroupName = "Temp-Cloning";
				// These nodes come from the first parse and are only read for their option keys
				// and name, so re-parsing inside the loop does not affect them.
				List<ObjectNode> codeClonesGroups = getAnalysisGroups(analysisProfileNode, "Code Clones");
				for (ObjectNode codeClonesGroup : codeClonesGroups) {
					String tempGroupName;
					if (isCodeInspectorGroup(codeClonesGroup)) {
						tempGroupName = tempCodeInspectorGroupName;
					} else {
						tempGroupName = tempCloningGroupName;
					}
					json = moveAbapCodeInspectorCheckOptions(Objects.requireNonNull(codeClonesGroup), tempGroupName,
							json);
					// Re-parse after each move so that, after the loop, this node contains the
					// temporary groups that renameCodeCloneGroups looks up.
					analysisProfileNode = CCSMAssert
							.checkedCast(JsonUtils.deserializeFromJson(json), ObjectNode.class);
				}
				return renameCodeCloneGroups(json, analysisProfileNode, tempCloningGroupName, tempCodeInspectorGroupName);
			} catch (JsonSerializationException e) {
				throw new MigrationException(e);
			}
		}
		return json;
	}

	/**
	 * Moves the options of the temporary cloning group and the temporary code inspector group to 'Code Clones'.
	 *
	 * @param json                    The migration JSON configuration analysis profile.
	 * @param analysisProfileNode     The analysis profile instance of type {@link ObjectNode}.
	 * @param tempCloningGroupName    The temp cloning group name that to be replaced by 'Code Clones'.
	 * @param tempCodeInspectorGroupName The temp code inspector group name that to be replaced by 'Code Clones'.
	 * @return The modified JSON configuration analysis profile.
	 * @throws MigrationException The Exception caught during migration.
	 */
	private static String renameCodeCloneGroups(String json, ObjectNode analysisProfileNode,
			String tempCloningGroupName, String tempCodeInspectorGroupName) throws MigrationException {
		ObjectNode tempCodeClonesGroup = getAnalysisGroup(analysisProfileNode, tempCloningGroupName);
		// Both temporary groups must exist; requireNonNull throws if the loop produced only one of
		// the two kinds.
		json = moveAbapCodeInspectorCheckOptions(Objects.requireNonNull(tempCodeClonesGroup), "Code Clones", json);
		// This lookup uses the node parsed before the previous move; that is enough because only
		// its option keys and name are read. Since it is moved second, its options replace
		// same-named plain cloning options.
		ObjectNode tempCodeInspectorGroup = getAnalysisGroup(analysisProfileNode, tempCodeInspectorGroupName);
		json = moveAbapCodeInspectorCheckOptions(Objects.requireNonNull(tempCodeInspectorGroup), "Code Clones", json);
		return json;
	}

	/**
	 * Get number of the same analysis groups.
	 *
	 * @param json             The migration JSON configuration analysis profile.
	 * @param analysisGroupName The analysis group name to be find out.
	 * @return The match count.
	 * @throws MigrationException If the JSON string of the analysis profile cannot be parsed.
	 */
	private static int getNumberOfAnalysisGroups(String json, String analysisGroupName) throws MigrationException {
		// Counts groups with this name across all indicators, so duplicates in different
		// indicators add up too.
		ObjectNode analysisProfile = getAnalysisProfileObjectNode(json);
		int result = 0;
		if (!analysisProfile.has(QUALITY_INDICATORS_PROPERTY)) {
			return result;
		}
		ArrayNode qualityIndicators = CCSMAssert.checkedCast(analysisProfile.get(QUALITY_INDICATORS_PROPERTY),
				ArrayNode.class);
		for (int i = 0; i < qualityIndicators.size(); i++) {
			JsonNode qualityIndicator = qualityIndicators.get(i);
			if (qualityIndicator.has("groups")) {
				ArrayNode analysisGroups = CCSMAssert.checkedCast(qualityIndicator.get("groups"),
						ArrayNode.class);
				for (int j = 0; j < analysisGroups.size(); j++) {
					ObjectNode group = CCSMAssert.checkedCast(analysisGroups.get(j), ObjectNode.class);
					if (analysisGroupName.equals(group.get("name").asString())) {
						result++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Collects the string values of the given array property of an analysis profile.
	 *
	 * @param analysisProfileJson     The string of the analysis profile JSON configuration.
	 * @param analysisProfileProperty The property to be find.
	 * @return The properties found in a set list.
	 * @throws MigrationException If the JSON string of the analysis profile cannot be parsed.
	 */
	private static Set<String> getPropertiesFromProfile(@Language("JSON") String analysisProfileJson,
			String analysisProfileProperty) throws MigrationException {
		ObjectNode analysisProfile = getAnalysisProfileObjectNode(analysisProfileJson);
		return getPropertiesFromProfile(analysisProfile, analysisProfileProperty);
	}

	/** Return all available quality indicators or null if there are none. */
	public static @Nullable ArrayNode getQualityIndicators(ObjectNode analysisProfile) {
		if (!analysisProfile.has(QUALITY_INDICATORS_PROPERTY)) {
			return null;
		}
		return CCSMAssert.checkedCast(analysisProfile.get(QUALITY_INDICATORS_PROPERTY), ArrayNode.class);
	}

	/** Retrieve all analysis groups that are in all indicators of the given analysis profile */
	public static List<ObjectNode> getAnalysisGroups(ObjectNode analysisProfile) {
		ArrayNode qualityIndicators = getQualityIndicators(analysisProfile);
		// Unlike the other lookups, this requires the profile to have quality indicators and fails
		// the assertion otherwise.
		CCSMAssert.isNotNull(qualityIndicators);

		List<ObjectNode> analysisGroups = new ArrayList<>();
		for (JsonNode indicator : qualityIndicators) {
			if (!indicator.has("groups")) {
				continue;
			}

			ArrayNode groupNodes = CCSMAssert.checkedCast(indicator.get("groups"), ArrayNode.class);

			for (JsonNode groupNode : groupNodes) {
				ObjectNode analysisGroup = CCSMAssert.checkedCast(groupNode, ObjectNode.class);
				analysisGroups.add(analysisGroup);
			}
		}
		return analysisGroups;
	}

	/**
	 * @param json The JSON analysis profile configuration.
	 * @return the "name" property of the profile configuration.
	 */
	public static String getAnalysisProfileName(@Language("JSON") String json) throws MigrationException {
		return getAnalysisProfileObjectNode(json).get("name").asString();
	}

	/** Returns the option value of the option checkID in the analysis group, or null if it doesn't exist. */
	public static @Nullable String getOptionValue(@Language("JSON") String analysisProfileJson, String group,
			String checkID) throws MigrationException {
		try {
			ObjectNode analysisProfile = JsonUtils.deserializeFromJson(analysisProfileJson,
					ObjectNode.class);
			ObjectNode analysisGroup = getAnalysisGroup(analysisProfile, group);
			if (analysisGroup == null) {
				return null;
			}
			JsonNode options = analysisGroup.get("options");
			// A missing group, a group without options, or an absent option all yield null.
			if (options == null || !options.has(checkID)) {
				return null;
			}
			return options.get(checkID).asString();
		} catch (JsonSerializationException e) {
			throw new MigrationException(e);
		}
	}

	/**
	 * Blocks instantiation, including via reflection; the class offers static methods only.
	 */
	private AnalysisProfileMigrationUtils() {
		throw new UtilsInstantiationNotSupportedException();
	}

}
