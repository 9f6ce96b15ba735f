/*
 * Ignores the JSON it is given and returns the stored tree as text, so it never reports a
 * MigrationException.
 */
package com.melnevo.core.migration;

import tools.jackson.databind.node.ObjectNode;

/** A migrator whose result was already computed: it returns that result whatever JSON it is given. */
public class JsonMigratorWithKnownResult implements IJsonMigrator {

	/** The already migrated JSON. */
	private final ObjectNode result;

	/** Creates a migrator that returns the given, already migrated JSON. */
	public JsonMigratorWithKnownResult(ObjectNode result) {
		this.result = result;
	}

	@Override
	public String migrate(String json) {
		return result.toString();
	}
}
