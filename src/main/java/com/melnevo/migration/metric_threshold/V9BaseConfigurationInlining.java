/*
 * Converts a version 8 metric threshold configuration that names a base configuration into one
 * that holds all of its thresholds itself. The version is read from the JSON first, and every
 * other input is returned unchanged. For a version 8 input with a base, the base chain is followed
 * through the name-keyed map and the names are collected root first. The threshold groups of each
 * configuration on the chain are then merged by group name, and thresholds within a group are
 * keyed by custom name or name, so that a more derived configuration overrides its bases. The
 * merged groups replace the group list of the passed node, which is changed in place, and the base
 * reference is removed.
 */
package com.melnevo.migration.metric_threshold;

import com.melnevo.core.migration.MigrationException;
import com.melnevo.core.migration.MelnevoVersionContainer;
import com.melnevo.migration.version.EMetricThresholdConfigurationVersion;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.conqat.engine.commons.util.JsonUtils;
import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Inlines the threshold groups of all base configurations into a version 8 metric threshold configuration that
 * references a base configuration.
 */
public final class V9BaseConfigurationInlining {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Static-only utility; constructing it always throws.
	 */
	private V9BaseConfigurationInlining() {
		throw new UtilsInstantiationNotSupportedException();
	}

	/**
	 * If {@code jsonData} is a version 8 configuration with a base configuration, inlines the thresholds of its base
	 * configuration chain (modifying {@code jsonData}) and returns the resulting JSON. Otherwise returns the
	 * unchanged JSON.
	 */
	public static String removeBaseConfigurationNameProperty(ObjectNode jsonData, String payloadReadableName,
															 Map<String, ObjectNode> jsonDataByThresholdConfigName)
			throws MigrationException {
		// This one string serves the version lookup, the error message and the unchanged return
		// value.
		String json = jsonData.toString();
		// A JSON without a readable version fails with a MigrationException whose message ends
		// with the whole JSON.
		EMetricThresholdConfigurationVersion currentVersion = MelnevoVersionContainer
				.extractVersion(json, EMetricThresholdConfigurationVersion.class)
				.orElseThrow(() ->
						new MigrationException(MelnevoVersionContainer.createInvalidVersionErrorMessage(payloadReadableName) + json));

		// Version 9, or version 8 without a base reference, falls through unchanged. The version
		// value itself is not rewritten here.
		if (currentVersion == EMetricThresholdConfigurationVersion.THRESHOLD_CONFIGURATION_VERSION_8 &&
				jsonData.has("baseConfigurationName")) {
			return inlineBaseConfigurations(jsonData, jsonDataByThresholdConfigName).toString();
		}

		return json;
	}

	/**
	 * Replaces the threshold groups of {@code configuration} with the merged groups of its base configuration chain.
	 * Thresholds of derived configurations override thresholds with the same key from their base configurations.
	 */
	private static ObjectNode inlineBaseConfigurations(ObjectNode configuration,
													   Map<String, ObjectNode> jsonDataByName) {
		// Example: C based on B based on A yields the set [A, B, C].
		LinkedHashSet<String> configurationNames = collectConfigurationNamesInOrder(configuration, jsonDataByName);
		// Thresholds are merged root first, so later (more derived) entries overwrite earlier
		// ones.
		LinkedHashMap<String, LinkedHashMap<String, JsonNode>> groupNameToThresholdMap = collectThresholdData(
				configurationNames,
				jsonDataByName);
		ArrayNode resolvedGroups = buildResolvedGroups(groupNameToThresholdMap);

		// The whole group list is replaced. Group order follows first appearance along the chain,
		// root first. The baseConfigurationName property is removed, as the bases are inlined.
		configuration.set("metricThresholdGroupList", resolvedGroups);
		configuration.remove("baseConfigurationName");

		return configuration;
	}

	/**
	 * Walks the base references upward and prepends each base name, so the set ends up ordered
	 * root first and the starting configuration last.
	 */
	private static LinkedHashSet<String> collectConfigurationNamesInOrder(ObjectNode configuration,
																		  Map<String, ObjectNode> jsonDataByName) {
		LinkedHashSet<String> configurationNames = new LinkedHashSet<>();
		// Each name, including this starting name, is later looked up in the map, and the map's
		// entry rather than the passed node supplies its groups.
		configurationNames.addFirst(configuration.get("name").asString());

		JsonNode currentBaseConfigurationName = configuration.get("baseConfigurationName");
		while (currentBaseConfigurationName != null) {
			String baseName = currentBaseConfigurationName.asString();

			// A base missing from the map cuts the chain there, and the names collected so far are
			// still used.
			if (!jsonDataByName.containsKey(baseName)) {
				LOGGER.warn("Base configuration {} not found.", baseName);
				break;
			} else if (configurationNames.contains(baseName)) {
				LOGGER.warn("Loop found in the base configuration hierarchy when retrieving base configuration of {}.",
						baseName);
				break;
			}

			configurationNames.addFirst(baseName);
			currentBaseConfigurationName = jsonDataByName.get(baseName).get("baseConfigurationName");
		}
		return configurationNames;
	}

	private static LinkedHashMap<String, LinkedHashMap<String, JsonNode>> collectThresholdData(
			LinkedHashSet<String> configurationNames,
			Map<String, ObjectNode> jsonDataByThresholdConfigName) {

		var groupNameToThresholdMap = new LinkedHashMap<String, LinkedHashMap<String, JsonNode>>();

		// The set's order decides which configuration wins for a duplicated threshold key.
		for (String configurationName : configurationNames) {
			ObjectNode baseConfiguration = jsonDataByThresholdConfigName.get(configurationName);
			collectThresholdsFromConfiguration(baseConfiguration, groupNameToThresholdMap);
		}

		return groupNameToThresholdMap;
	}

	/**
	 * Adds each group's thresholds to the shared map. A group seen first in this configuration is
	 * appended after the groups already present.
	 */
	private static void collectThresholdsFromConfiguration(ObjectNode configuration,
														   LinkedHashMap<String, LinkedHashMap<String, JsonNode>> groupNameToThresholdMap) {
		for (JsonNode thresholdGroup : configuration.get("metricThresholdGroupList")) {
			String groupName = thresholdGroup.get("name").asString();
			// Groups of the same name from different configurations share one threshold map.
			LinkedHashMap<String, JsonNode> thresholds = groupNameToThresholdMap.
					computeIfAbsent(groupName, s -> new LinkedHashMap<>());

			for (JsonNode threshold : thresholdGroup.get("metricThresholdList")) {
				String thresholdKey = getThresholdKey(threshold);
				// A repeated key replaces the stored threshold but keeps its first position: if A
				// lists x,y and C redefines x, the result is x from C, then y from A.
				thresholds.put(thresholdKey, threshold);
			}
		}
	}

	/**
	 * A custom name takes precedence over the metric name, so two thresholds for the same metric
	 * with different custom names stay separate.
	 */
	private static String getThresholdKey(JsonNode threshold) {
		if (threshold.has("customName")) {
			return threshold.get("customName").asString();
		}

		return threshold.get("name").asString();
	}

	/**
	 * The rebuilt group objects carry only a name and the threshold list, so any other group
	 * properties from the inputs do not appear in the result.
	 */
	private static ArrayNode buildResolvedGroups(LinkedHashMap<String, LinkedHashMap<String, JsonNode>> groupNameToThresholdMap) {
		ArrayNode resolvedGroups = JsonUtils.getJsonMapper().createArrayNode();

		for (var entry : groupNameToThresholdMap.entrySet()) {
			ObjectNode group = JsonUtils.getJsonMapper().createObjectNode();
			group.put("name", entry.getKey());
			group.set("metricThresholdList", buildThresholdList(entry.getValue()));
			resolvedGroups.add(group);
		}

		return resolvedGroups;
	}

	private static ArrayNode buildThresholdList(LinkedHashMap<String, JsonNode> thresholds) {
		ArrayNode metricThresholdList = JsonUtils.getJsonMapper().createArrayNode();
		for (JsonNode threshold : thresholds.values()) {
			metricThresholdList.add(threshold);
		}

		return metricThresholdList;
	}
}
