package com.melnevo.migration.analysis_profile.finding;

import com.melnevo.core.migration.IJsonMigration;

import tools.jackson.databind.node.BooleanNode;
import tools.jackson.databind.node.ObjectNode;

/** Migration that adds a new boolean option with given default value to the global options of the TGA. */
public class GlobalBooleanOptionAddition implements IJsonMigration {

	private static final String OPTIONS = "options";

	private final boolean value;

	private final String newOptionName;

	/**
	 * Creates a new migration that adds a new optionName with the specified boolean value. If the optionName already
	 * exists, this migration does nothing.
	 *
	 * @param newOptionName
	 * 		The name of the new optionName.
	 * @param value
	 * 		The value of the new optionName.
	 */
	public GlobalBooleanOptionAddition(String newOptionName, boolean value) {
		this.newOptionName = newOptionName;
		this.value = value;
	}

	@Override
	public void migrateJson(ObjectNode analysisProfile) {
		// Assumes the root 'options' object exists; it is not created here.
		ObjectNode options = (ObjectNode) analysisProfile.get(OPTIONS);
		// An existing value is kept whatever its type, so rerunning the migration changes nothing.
		if (options.has(newOptionName)) {
			return;
		}
		options.set(newOptionName, BooleanNode.valueOf(value));
	}

}
