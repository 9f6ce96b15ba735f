package com.melnevo.migration.analysis_profile.finding;

import com.melnevo.core.migration.IJsonMigration;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Moves the value of a global option to a new option name in the global options of the profile.
 */
public class GlobalOptionReplacement implements IJsonMigration {

	private static final String OPTIONS = "options";

	private final String oldOptionName;

	private final String newOptionName;

	/**
	 * Creates a new migration that moves the value of the old global option to the new global option name.
	 */
	public GlobalOptionReplacement(String oldOptionName, String newOptionName) {
		this.oldOptionName = oldOptionName;
		this.newOptionName = newOptionName;
	}

	@Override
	public void migrateJson(ObjectNode analysisProfile) {
		ObjectNode options = (ObjectNode) analysisProfile.get(OPTIONS);
		// An absent old option leaves any value under the new name untouched.
		if (!options.has(oldOptionName)) {
			return;
		}

		// The node itself is moved, and any existing value under newOptionName is overwritten.
		JsonNode optionValue = options.get(oldOptionName);
		// Removing before setting keeps the value when old and new names are equal.
		options.remove(oldOptionName);
		options.set(newOptionName, optionValue);
	}

	/** Returns the old option name that will be migrated. */
	public String getOldOptionName() {
		return oldOptionName;
	}

	/** Returns the new option name to which the old one is migrated. */
	public String getNewOptionName() {
		return newOptionName;
	}
}
