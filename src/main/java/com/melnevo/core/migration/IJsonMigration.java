package com.melnevo.core.migration;

import tools.jackson.databind.node.ObjectNode;

/** A migration step of a JSON configuration file that changes the parsed file in place. */
public interface IJsonMigration {

	/** Migrates the given JSON object in place. */
	void migrateJson(ObjectNode json);
}
