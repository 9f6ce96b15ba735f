/*
 * Checks how removeBaseConfigurationNameProperty folds the threshold groups of a chain of base
 * configurations into a version 8 threshold configuration, looking bases up in an in-memory map
 * that the helper below fills.
 */
package com.melnevo.migration.metric_threshold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnevo.core.migration.MigrationException;

import java.util.HashMap;
import java.util.Map;

import org.conqat.engine.commons.util.JsonUtils;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.node.ObjectNode;

/** Tests of {@link V9BaseConfigurationInlining}. */
class V9BaseConfigurationInliningTest {

	/**
	 * Maps name to configuration for the base lookup; each test gets a new instance, so entries
	 * don't carry over.
	 */
	private final Map<String, ObjectNode> configurations = new HashMap<>();

	/** Adds a configuration with one threshold group to {@link #configurations} and returns it. */
	private ObjectNode configuration(String name, String base, String group, String thresholds) throws Exception {
		// A null base leaves the property out, giving a configuration without base.
		String baseProperty = base == null ? "" : "\"baseConfigurationName\": \"" + base + "\", ";
		ObjectNode configuration = (ObjectNode) JsonUtils.deserializeFromJson("{\"name\": \"" + name + "\", "
				+ baseProperty + "\"version\": \"THRESHOLD_CONFIGURATION_VERSION_8\", \"metricThresholdGroupList\": "
				+ "[{\"name\": \"" + group + "\", \"metricThresholdList\": [" + thresholds + "]}]}");
		configurations.put(name, configuration);
		return configuration;
	}

	private String inline(ObjectNode configuration) throws MigrationException {
		return V9BaseConfigurationInlining.removeBaseConfigurationNameProperty(configuration, "thresholds",
				configurations);
	}

	@Test
	void inlinesBaseChainAndRemovesBaseName() throws Exception {
		configuration("A", null, "G", "{\"name\": \"LOC\", \"y\": 1}, {\"name\": \"LOC\", \"customName\": \"C\", \"y\": 2}");
		configuration("B", "A", "G", "{\"name\": \"LOC\", \"y\": 10}");
		// Chain C, B, A: group G comes from the bases, where B's plain LOC with y 10 replaces A's,
		// while A's LOC with customName C stays a separate entry; G precedes C's own H and the
		// base name is gone.
		String result = inline(configuration("C", "B", "H", "{\"name\": \"Nesting\", \"y\": 3}"));
		assertEquals("{\"name\":\"C\",\"version\":\"THRESHOLD_CONFIGURATION_VERSION_8\",\"metricThresholdGroupList\":["
				+ "{\"name\":\"G\",\"metricThresholdList\":[{\"name\":\"LOC\",\"y\":10},{\"name\":\"LOC\",\"customName\":\"C\",\"y\":2}]},"
				+ "{\"name\":\"H\",\"metricThresholdList\":[{\"name\":\"Nesting\",\"y\":3}]}]}", result);
	}

	@Test
	void unknownBaseOrLoopEndsWalk() throws Exception {
		// First B names an unknown base, then B and C name each other; both times the walk stops
		// without error and C still gets G and H.
		configuration("B", "Missing", "G", "{\"name\": \"LOC\", \"y\": 1}");
		String result = inline(configuration("C", "B", "H", "{\"name\": \"Nesting\", \"y\": 3}"));
		assertTrue(result.contains("\"G\"") && result.contains("\"H\""), result);
		configuration("B", "C", "G", "{\"name\": \"LOC\", \"y\": 1}");
		result = inline(configuration("C", "B", "H", "{\"name\": \"Nesting\", \"y\": 3}"));
		assertTrue(result.contains("\"G\"") && result.contains("\"H\""), result);
	}

	@Test
	void returnsOtherVersionsAndConfigurationsWithoutBaseUnchanged() throws Exception {
		ObjectNode withoutBase = configuration("A", null, "G", "{\"name\": \"LOC\", \"y\": 1}");
		// A configuration without base and one already at version 9 come back as unchanged text.
		assertEquals(withoutBase.toString(), inline(withoutBase));
		ObjectNode version9 = configuration("C", "A", "H", "{\"name\": \"LOC\", \"y\": 2}");
		version9.put("version", "THRESHOLD_CONFIGURATION_VERSION_9");
		assertEquals(version9.toString(), inline(version9));
	}

	@Test
	void missingVersionThrows() throws Exception {
		ObjectNode configuration = configuration("A", null, "G", "");
		configuration.remove("version");
		// Without a version the call fails, with a message ending in the configuration's JSON.
		MigrationException exception = assertThrows(MigrationException.class, () -> inline(configuration));
		assertTrue(exception.getMessage().endsWith(configuration.toString()));
	}
}
