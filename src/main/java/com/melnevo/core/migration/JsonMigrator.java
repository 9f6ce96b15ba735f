/*
 * Parses JSON text to a tree, hands the same ObjectNode to each migration in list order so that
 * each sees the changes of those before it, and writes the tree back as text; parse and write
 * failures come out as MigrationException.
 */
package com.melnevo.core.migration;

import java.util.List;

import org.conqat.engine.commons.util.JsonSerializationException;
import org.conqat.engine.commons.util.JsonUtils;
import org.conqat.lib.commons.assertion.CCSMAssert;

import tools.jackson.databind.node.ObjectNode;

/** Parses the JSON text and runs a list of {@link IJsonMigration}s on it, in list order. */
public class JsonMigrator implements IJsonMigrator {

	/** A migrator that returns its input unchanged. */
	public static final IJsonMigrator NO_OP_MIGRATOR = json -> json;

	/** The migrations run in this order. */
	private final List<? extends IJsonMigration> migrations;

	/** Creates a migrator that runs the given migrations in list order. */
	public JsonMigrator(List<? extends IJsonMigration> migrations) {
		this.migrations = migrations;
	}

	@Override
	public String migrate(String json) throws MigrationException {
		try {
			// A top-level array or scalar fails this checked cast, so a migration only ever gets
			// an object.
			ObjectNode node = CCSMAssert.checkedCast(JsonUtils.deserializeFromJson(json), ObjectNode.class);
			// Runtime exceptions of a migration, such as the IllegalStateException of a
			// conflicting option replacement, are not caught and leave migrate unwrapped.
			for (IJsonMigration migration : migrations) {
				migration.migrateJson(node);
			}
			return JsonUtils.serializeToJSON(node);
		} catch (JsonSerializationException e) {
			throw new MigrationException(e);
		}
	}
}
