/*
 * Checks option replacement, deletion and value replacement by running them through JsonMigrator
 * on one profile and reading the result with JSON pointers. The cases cover moves across
 * indicators, conflict strategies, dropping emptied groups, creating a missing target group,
 * copying, falling back to the root options and exact versus case-insensitive value matching.
 */
package com.melnevo.migration.analysis_profile.finding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnevo.core.migration.IJsonMigration;
import com.melnevo.core.migration.JsonMigrator;
import com.melnevo.migration.analysis_profile.finding.ConfigurationOptionMigrationBase.EConflictResolutionStrategy;

import java.util.List;
import java.util.Map;

import org.conqat.engine.commons.util.JsonUtils;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/** Tests of the option migrations: replacement, deletion and value replacement. */
class ConfigurationOptionMigrationTest {

	/**
	 * Group A holds a string X, an ERROR option and a boolean Flag, B holds Y, C sits alone in a
	 * second indicator, and the root options hold two globals.
	 */
	private static final String PROFILE = """
			{"options": {"Global": "x", "Other global": "y"}, "qualityIndicators": [
			  {"name": "QI1", "groups": [
			   {"name": "A", "options": {"X": "WARNING", "Other": "ERROR", "Flag": true}},
			   {"name": "B", "options": {"Y": "ERROR"}}]},
			  {"name": "QI2", "groups": [{"name": "C", "options": {"Z": "WARNING"}}]}]}""";

	/** Runs the migrations on {@link #PROFILE} as a caller does and returns the parsed result. */
	static JsonNode migrate(String json, IJsonMigration... migrations) throws Exception {
		// Text goes in and comes out as text, so the writing of the migrated tree is checked as
		// well.
		return JsonUtils.deserializeFromJson(new JsonMigrator(List.of(migrations)).migrate(json));
	}

	@Test
	void movesOptionToGroupInOtherIndicator() throws Exception {
		JsonNode result = migrate(PROFILE, new ConfigurationOptionReplacement("X", "A", "X2", "C"));
		assertFalse(result.at("/qualityIndicators/0/groups/0/options").has("X"));
		assertEquals("WARNING", result.at("/qualityIndicators/1/groups/0/options/X2").stringValue());
	}

	@Test
	void resolvesConflictsByStrategy() throws Exception {
		// Moving X onto the existing Y of B throws by default; OVERWRITE stores the moved WARNING,
		// while MERGE keeps ERROR whichever side it comes from.
		assertThrows(IllegalStateException.class,
				() -> migrate(PROFILE, new ConfigurationOptionReplacement("X", "A", "Y", "B")));
		assertEquals("WARNING", migrate(PROFILE, new ConfigurationOptionReplacement("X", "A", "Y", "B",
				EConflictResolutionStrategy.OVERWRITE)).at("/qualityIndicators/0/groups/1/options/Y").stringValue());
		assertEquals("ERROR", migrate(PROFILE, new ConfigurationOptionReplacement("X", "A", "Y", "B",
				EConflictResolutionStrategy.MERGE)).at("/qualityIndicators/0/groups/1/options/Y").stringValue());
		assertEquals("ERROR", migrate(PROFILE, new ConfigurationOptionReplacement("Y", "B", "X", "A",
				EConflictResolutionStrategy.MERGE)).at("/qualityIndicators/0/groups/0/options/X").stringValue());
	}

	@Test
	void dropsEmptiedGroupAndCreatesMissingTargetInOldIndicator() throws Exception {
		// Moving B's only option to a missing group New empties B, so B is dropped and New is
		// appended to QI1, which still has two groups, A and New.
		JsonNode groups = migrate(PROFILE, new ConfigurationOptionReplacement("Y", "B", "Y", "New"))
				.at("/qualityIndicators/0/groups");
		assertEquals(2, groups.size());
		assertEquals("New", groups.get(1).get("name").stringValue());
		assertEquals("ERROR", groups.get(1).at("/options/Y").stringValue());
	}

	@Test
	void copyKeepsOldOption() throws Exception {
		// The extra false keeps X in A while a copy lands in C.
		JsonNode result = migrate(PROFILE, new ConfigurationOptionReplacement("X", "A", "X", "C", false));
		assertEquals("WARNING", result.at("/qualityIndicators/0/groups/0/options/X").stringValue());
		assertEquals("WARNING", result.at("/qualityIndicators/1/groups/0/options/X").stringValue());
	}

	@Test
	void deletesOptionAndDropsEmptiedGroup() throws Exception {
		// Deleting Z empties C, the only group of QI2, so QI2 ends with no groups.
		JsonNode result = migrate(PROFILE, new ConfigurationOptionDeletion("X", "A"),
				new ConfigurationOptionDeletion("Z", "C"));
		assertFalse(result.at("/qualityIndicators/0/groups/0/options").has("X"));
		assertTrue(result.at("/qualityIndicators/1/groups").isEmpty());
	}

	@Test
	void deletionFallsBackToRootOptions() throws Exception {
		// Group Missing doesn't exist, so the option is taken from the root options; deleting both
		// globals leaves an empty options object, unlike GlobalOptionDeletion, which removes it.
		JsonNode result = migrate(PROFILE, new ConfigurationOptionDeletion("Global", "Missing"));
		assertFalse(result.get("options").has("Global"));
		assertTrue(result.get("options").has("Other global"));
		assertTrue(migrate(PROFILE, new ConfigurationOptionDeletion("Global", "Missing"),
				new ConfigurationOptionDeletion("Other global", "Missing")).get("options").isEmpty());
	}

	@Test
	void replacementFallsBackToRootOptions() throws Exception {
		// Global leaves the root options and lands as Moved in group B with its value x.
		JsonNode result = migrate(PROFILE, new ConfigurationOptionReplacement("Global", "Missing", "Moved", "B"));
		assertFalse(result.get("options").has("Global"));
		assertEquals("x", result.at("/qualityIndicators/0/groups/1/options/Moved").stringValue());
	}

	@Test
	void replacesValuesExactlyOrIgnoringCase() throws Exception {
		// The keys are lower case, so exact matching changes neither WARNING nor the boolean Flag,
		// though "true" is a key; only the case-insensitive variant turns WARNING into ERROR.
		Map<String, String> values = Map.of("warning", "ERROR", "true", "false");
		JsonNode exact = migrate(PROFILE, new ConfigurationOptionValueReplacement("X", "A", values),
				new ConfigurationOptionValueReplacement("Flag", "A", values));
		assertEquals("WARNING", exact.at("/qualityIndicators/0/groups/0/options/X").stringValue());
		assertTrue(exact.at("/qualityIndicators/0/groups/0/options/Flag").booleanValue());
		JsonNode ignoringCase = migrate(PROFILE, ConfigurationOptionValueReplacement.withCaseInsensitive("X", "A", values));
		assertEquals("ERROR", ignoringCase.at("/qualityIndicators/0/groups/0/options/X").stringValue());
	}
}
