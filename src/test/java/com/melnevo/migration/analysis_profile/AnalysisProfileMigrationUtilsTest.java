/*
 * Checks the profile reading helpers, tool removal, the merging of duplicate "Code Clones" groups
 * and the warning text of V144ABAPLintConfigFileUtils against one shared profile. Several tests
 * use assertSame to prove that a helper hands back its input string itself when there is nothing
 * to change.
 */
package com.melnevo.migration.analysis_profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import tools.jackson.databind.node.ObjectNode;

/** Tests of {@link AnalysisProfileMigrationUtils} and {@link V144ABAPLintConfigFileUtils}. */
class AnalysisProfileMigrationUtilsTest {

	/**
	 * Has a repeated language, two groups named "Code Clones" in QI1 that share the option
	 * "Shared" with values A and B, and one group G in QI2.
	 */
	private static final String PROFILE = """
			{"name": "P", "languages": ["JAVA", "ABAP", "JAVA"], "tools": ["ABAPLINT", "CODE_INSPECTOR"],
			 "qualityIndicators": [
			  {"name": "QI1", "groups": [
			   {"name": "Code Clones", "options": {"Clone minimal length": "10", "Shared": "A"}},
			   {"name": "Code Clones", "options": {"EXTENDED_CHECK_CLONES": "WARNING", "Shared": "B"}}]},
			  {"name": "QI2", "groups": [{"name": "G", "options": {"O": "WARNING"}}]}]}""";

	@Test
	void inspectsProfile() throws Exception {
		// The repeated JAVA collapses, so the set has two entries.
		assertEquals(Set.of("JAVA", "ABAP"), AnalysisProfileMigrationUtils.getLanguagesInUseJson(PROFILE));
		assertEquals(Set.of("ABAPLINT", "CODE_INSPECTOR"), AnalysisProfileMigrationUtils.getToolsInUseJson(PROFILE));
		assertEquals("P", AnalysisProfileMigrationUtils.getAnalysisProfileName(PROFILE));
		ObjectNode profile = AnalysisProfileMigrationUtils.getAnalysisProfileObjectNode(PROFILE);
		assertEquals(Set.of("JAVA", "ABAP"), AnalysisProfileMigrationUtils.getPropertiesFromProfile(profile, "languages"));
		assertEquals(2, AnalysisProfileMigrationUtils.getQualityIndicators(profile).size());
		// Groups are counted across both indicators, two in QI1 plus one in QI2 giving three,
		// while the name filter keeps only the two duplicates.
		assertEquals(3, AnalysisProfileMigrationUtils.getAnalysisGroups(profile).size());
		assertEquals(2, AnalysisProfileMigrationUtils.getAnalysisGroups(profile, "Code Clones").size());
		assertEquals(Set.of("Code Clones", "G"), AnalysisProfileMigrationUtils.getAnalysisGroupsByName(profile).keySet());
		// Of two groups with the same name the first is returned, whose Shared value is A.
		assertEquals("A", AnalysisProfileMigrationUtils.getAnalysisGroup(profile, "Code Clones").at("/options/Shared")
				.stringValue());
		assertEquals("WARNING", AnalysisProfileMigrationUtils.getOptionValue(PROFILE, "G", "O"));
		assertEquals(Map.of("O", "WARNING"),
				AnalysisProfileMigrationUtils.getOptionsInUse(AnalysisProfileMigrationUtils.getAnalysisGroup(profile, "G")));
	}

	@Test
	void optionValueIsNullForMissingGroupOrOption() throws Exception {
		assertNull(AnalysisProfileMigrationUtils.getOptionValue(PROFILE, "Missing", "O"));
		assertNull(AnalysisProfileMigrationUtils.getOptionValue(PROFILE, "G", "Missing"));
	}

	@Test
	void removesTool() throws Exception {
		String migrated = AnalysisProfileMigrationUtils.createToolRemovingMigrator(PROFILE, "ABAPLINT").migrate(PROFILE);
		assertEquals(Set.of("CODE_INSPECTOR"), AnalysisProfileMigrationUtils.getToolsInUseJson(migrated));
		// An unknown tool leaves nothing to change, and the migrator then returns the very input
		// string.
		assertSame(PROFILE, AnalysisProfileMigrationUtils.createToolRemovingMigrator(PROFILE, "UNKNOWN").migrate(PROFILE));
	}

	@Test
	void mergesCodeClonesGroupsOverwritingSharedOptions() throws Exception {
		// Merging keeps the options of both groups; for the shared key the later group wins, so
		// Shared ends as B.
		String merged = AnalysisProfileMigrationUtils.mergeDuplicateCodeClonesGroups(PROFILE);
		ObjectNode profile = AnalysisProfileMigrationUtils.getAnalysisProfileObjectNode(merged);
		assertEquals(1, AnalysisProfileMigrationUtils.getAnalysisGroups(profile, "Code Clones").size());
		assertEquals(Map.of("Clone minimal length", "10", "EXTENDED_CHECK_CLONES", "WARNING", "Shared", "B"),
				AnalysisProfileMigrationUtils.getOptionsInUse(
						AnalysisProfileMigrationUtils.getAnalysisGroup(profile, "Code Clones")));
	}

	@Test
	void mergesNothingWithoutCodeInspectorOrDuplicateGroup() throws Exception {
		// Without CODE_INSPECTOR nothing is merged; replaceFirst renames only the first Code
		// Clones group, which leaves no duplicate to merge either.
		String withoutInspector = PROFILE.replace("\"CODE_INSPECTOR\"", "\"OTHER\"");
		assertSame(withoutInspector, AnalysisProfileMigrationUtils.mergeDuplicateCodeClonesGroups(withoutInspector));
		String singleGroup = PROFILE.replaceFirst("\"Code Clones\"", "\"Clones\"");
		assertSame(singleGroup, AnalysisProfileMigrationUtils.mergeDuplicateCodeClonesGroups(singleGroup));
	}

	@Test
	void warnsAboutAbaplintConfigFile() {
		String message = V144ABAPLintConfigFileUtils.getWarningMessage("P");
		// The message must quote the option in backticks and the profile name in single quotes.
		assertTrue(message.contains("`ABAPLint config file`") && message.contains("'P'"), message);
	}
}
