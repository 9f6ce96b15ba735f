/*
 * Checks that V44CodeScopeMigration replaces the top-level profile by a codeScopes list holding
 * one catch-all scope with that profile and empty include and exclude lists, keeping the other
 * properties.
 */
package com.melnevo.migration.project_configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.conqat.engine.commons.util.JsonUtils;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

/** Tests of {@link V44CodeScopeMigration}. */
class V44CodeScopeMigrationTest {

	@Test
	void replacesProfileByCatchAllCodeScope() throws Exception {
		// A nested null, a boolean, a decimal and the unknown property n must come through
		// unchanged.
		String connectors = """
				[{"type": "Git", "options": {"url": "u", "branch": null}, "enabled": true}, {"type": "File", "n": 1.5}]""";
		JsonNode result = JsonUtils.deserializeFromJson(V44CodeScopeMigration
				.migrate("{\"name\": \"N\", \"profile\": \"Prof\", \"connectors\": " + connectors + "}"));
		assertEquals(JsonUtils.deserializeFromJson(connectors), result.get("connectors"));
		assertEquals("N", result.get("name").stringValue());
		// Only name, connectors and codeScopes remain; profile is gone.
		assertEquals(3, result.size());
		assertEquals(JsonUtils.deserializeFromJson("""
				[{"name": "DEFAULT_CODE_SCOPE", "profile": "Prof", "contentIncludes": [], "contentExcludes": [],
				  "pathIncludes": [], "pathExcludes": []}]"""), result.get("codeScopes"));
	}

	@Test
	void returnsInputWithoutProfile() throws Exception {
		String configuration = "{\"name\": \"N\", \"connectors\": []}";
		// Without profile the input string itself is returned.
		assertSame(configuration, V44CodeScopeMigration.migrate(configuration));
	}
}
