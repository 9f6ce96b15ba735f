package com.melnevo.core.migration;

/** Migrates the JSON text of a configuration file. */
public interface IJsonMigrator {

	/** Returns the migrated JSON text of the given JSON text. */
	String migrate(String json) throws MigrationException;
}
