/*
 * Checks the migrations of the root options object: boolean additions, renaming and deletion.
 */
package com.melnevo.migration.analysis_profile.finding;

import static com.melnevo.migration.analysis_profile.finding.ConfigurationOptionMigrationTest.migrate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/** Tests of the global option migrations. */
class GlobalOptionMigrationTest {

	private static final String PROFILE = """
			{"options": {"Old": "v", "Kept": false}}""";

	@Test
	void addsDeletesAndRenamesGlobalOptions() throws Exception {
		// Adding Kept keeps its false, New is appended as true, and Old, renamed, keeps its value
		// v but moves to the end.
		JsonNode result = migrate(PROFILE, new GlobalBooleanOptionAddition("New", true),
				new GlobalBooleanOptionAddition("Kept", true), new GlobalOptionReplacement("Old", "Renamed"));
		assertEquals("{\"Kept\":false,\"New\":true,\"Renamed\":\"v\"}", result.get("options").toString());
	}

	@Test
	void deletingLastOptionRemovesOptions() throws Exception {
		JsonNode result = migrate(PROFILE, new GlobalOptionDeletion("Old"));
		assertEquals("{\"Kept\":false}", result.get("options").toString());
		// Deleting the last remaining option removes the options property itself.
		assertFalse(migrate(PROFILE, new GlobalOptionDeletion("Old"), new GlobalOptionDeletion("Kept")).has("options"));
	}
}
