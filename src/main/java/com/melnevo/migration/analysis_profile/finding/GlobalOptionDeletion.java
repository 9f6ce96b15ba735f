package com.melnevo.migration.analysis_profile.finding;

import com.melnevo.core.migration.IJsonMigration;

import tools.jackson.databind.node.ObjectNode;

/**
 * Deletes a global option from the root of the profile (not an analysis group). Deleting the last global option
 * removes the {@code "options"} node from the analysis profile.
 */
public class GlobalOptionDeletion implements IJsonMigration {

	private static final String OPTIONS = "options";

	private final String optionName;

	/** Creates a new migration that deletes the given option name. */
	public GlobalOptionDeletion(String optionName) {
		this.optionName = optionName;
	}

	@Override
	public void migrateJson(ObjectNode analysisProfile) {
		// Assumes the root 'options' object exists.
		ObjectNode options = (ObjectNode) analysisProfile.get(OPTIONS);
		if (!options.has(optionName)) {
			return;
		}

		options.remove(optionName);
		// An empty options object is removed entirely, so a later migration on the same profile
		// finds no 'options' node.
		if (options.isEmpty()) {
			analysisProfile.remove(OPTIONS);
		}
	}

	/** Returns the option that is being deleted (the old option). */
	public String getOptionName() {
		return optionName;
	}
}
