/*
 * Checks DataDrivenFindingMigration built from the check and option mapping TSV files under
 * /data-driven/, running it through the migrate helper of ConfigurationOptionMigrationTest.
 */
package com.melnevo.migration.analysis_profile.finding;

import static com.melnevo.migration.analysis_profile.finding.ConfigurationOptionMigrationTest.migrate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnevo.core.migration.IJsonMigration;

import eu.cqse.check.framework.core.registry.CheckMapping;

import java.util.Map;

import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/** Tests of {@link DataDrivenFindingMigration} with the TSV files under /data-driven/. */
class DataDrivenFindingMigrationTest {

	private static final String PROFILE = """
			{"options": {}, "qualityIndicators": [
			  {"name": "QI1", "groups": [{"name": "A", "options": {"Moved Check": "WARNING", "Moved option": "5",
			   "Deleted Check": "ERROR", "Deleted option": "x", "Stays Check": "WARNING", "Ignored Both": "WARNING",
			   "moved": "ERROR"}}]},
			  {"name": "QI2", "groups": [{"name": "C", "options": {"Z": "WARNING"}}]}]}""";

	@Test
	void movesChangedChecksAndDeletesNewlyIgnoredOnes() throws Exception {
		// Four inner migrations are expected: Moved Check and its Moved option go to group C of
		// QI2, Deleted Check and Deleted option vanish, and Stays Check, Ignored Both and moved
		// keep their place and order.
		DataDrivenFindingMigration migration = DataDrivenFindingMigration
				.migrateQualityIndicatorAndCategory(getClass(), "/data-driven/", 1, false);
		assertEquals(4, migration.getInnerMigrations().size());
		JsonNode result = migrate(PROFILE, migration);
		assertEquals("{\"Stays Check\":\"WARNING\",\"Ignored Both\":\"WARNING\",\"moved\":\"ERROR\"}",
				result.at("/qualityIndicators/0/groups/0/options").toString());
		assertEquals("{\"Z\":\"WARNING\",\"Moved Check\":\"WARNING\",\"Moved option\":\"5\"}",
				result.at("/qualityIndicators/1/groups/0/options").toString());
	}

	@Test
	void usesCheckIdsWithFindingIds() throws Exception {
		// With true the option keys are matched as check IDs, so moved goes to C while the
		// readable Moved Check stays put.
		JsonNode result = migrate(PROFILE,
				DataDrivenFindingMigration.migrateQualityIndicatorAndCategory(getClass(), "/data-driven/", 1, true));
		assertEquals("ERROR", result.at("/qualityIndicators/1/groups/0/options/moved").stringValue());
		assertEquals("WARNING", result.at("/qualityIndicators/0/groups/0/options/Moved Check").stringValue());
	}

	@Test
	void failsOnCheckMissingInNewMapping() {
		// A check of the old mapping that the new mapping lacks throws IllegalStateException.
		Map<String, CheckMapping> oldMappings = Map.of("gone", new CheckMapping("gone", "Gone", "A", ""));
		assertThrows(IllegalStateException.class,
				() -> DataDrivenFindingMigration.determineChangedMappings(oldMappings, Map.of()));
	}

	@Test
	void renamesReadableNamesToIds() throws Exception {
		// The readable name Stays Check is expected to become the key stays.
		JsonNode result = migrate(PROFILE, DataDrivenFindingMigration
				.migrateFromReadableNameToIds(getClass(), "/data-driven/", 1).toArray(IJsonMigration[]::new));
		assertEquals("WARNING", result.at("/qualityIndicators/0/groups/0/options/stays").stringValue());
	}
}
