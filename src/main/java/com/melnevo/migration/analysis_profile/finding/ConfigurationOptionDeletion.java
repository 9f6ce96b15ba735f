package com.melnevo.migration.analysis_profile.finding;

import tools.jackson.databind.node.ObjectNode;

/** Deletes a finding and all associated options from an analysis group. */
public class ConfigurationOptionDeletion extends ConfigurationOptionMigrationBase {

	public ConfigurationOptionDeletion(String optionName, String analysisGroup) {
		super(optionName, analysisGroup);
	}

	/**
	 * Runs only after init found the option, either in the named group or among the profile's root
	 * options.
	 */
	@Override
	protected void doMigrateJson(ObjectNode analysisProfile) {
		removeOption(oldOptionName);
	}

	@Override
	public String toString() {
		return "[Delete]: " + oldOptionName;
	}
}
