package com.melnevo.migration.analysis_profile.finding;

import tools.jackson.databind.node.ObjectNode;

/** Replaces a finding and its attributes by another finding and its attributes. */
public class ConfigurationOptionReplacement extends ConfigurationOptionMigrationBase {

	/**
	 * Replaces the finding {@code oldOptionName} by {@code newOptionName} in
	 * the analysis group {@code analysisGroup}.
	 */
	public ConfigurationOptionReplacement(String oldOptionNameOrCheckId, String newOptionNameOrCheckId,
										  String analysisGroup) {
		// Source and target share the group, so only the option name changes.
		this(oldOptionNameOrCheckId, analysisGroup, newOptionNameOrCheckId, analysisGroup);
	}

	/**
	 * Replaces the finding {@code oldOptionName} in the analysis group
	 * {@code oldAnalysisGroup} by {@code newOptionName} in the analysis group
	 * {@code newAnalysisGroup}.
	 */
	public ConfigurationOptionReplacement(String oldOptionNameOrCheckId, String oldAnalysisGroup,
										  String newOptionNameOrCheckId, String newAnalysisGroup) {
		this(oldOptionNameOrCheckId, oldAnalysisGroup, newOptionNameOrCheckId, newAnalysisGroup, true);
	}

	/**
	 * Replaces the finding {@code oldOptionName} in the analysis group
	 * {@code oldAnalysisGroup} by {@code newOptionName} in the analysis group
	 * {@code newAnalysisGroup}.
	 *
	 * @param removeOldOption
	 * 		if true, the old option is removed after successfully moving
	 * 		it to the new group/option, if false it's only copied to the new
	 * 		group/option.
	 */
	public ConfigurationOptionReplacement(String oldOptionNameOrCheckId, String oldAnalysisGroup,
										  String newOptionNameOrCheckId, String newAnalysisGroup, boolean removeOldOption) {
		// EXPECT_NO_CONFLICT: an existing target option throws.
		super(oldOptionNameOrCheckId, oldAnalysisGroup, newOptionNameOrCheckId, newAnalysisGroup);
		this.removeOldOption = removeOldOption;
	}

	/**
	 * Constructor to enable sub-classes to provide a custom
	 * {@link EConflictResolutionStrategy}.
	 */
	public ConfigurationOptionReplacement(String oldOptionName, String oldAnalysisGroup, String newOptionName,
										  String newAnalysisGroup, EConflictResolutionStrategy conflictResolutionStrategy) {
		super(oldOptionName, oldAnalysisGroup, newOptionName, newAnalysisGroup, conflictResolutionStrategy);
		// With a custom strategy, the old option is always removed.
		this.removeOldOption = true;
	}

	/** Whether to remove the old option or keep it */
	public final boolean removeOldOption;

	@Override
	protected void doMigrateJson(ObjectNode analysisProfile) {
		// Removal comes first. If it empties the old group, the group is dropped, and a target
		// with the same group name is then recreated in the same quality indicator from the cached
		// optionValue.
		if (removeOldOption) {
			removeOption(oldOptionName);
		}
		createNewOptionWithEnablement(analysisProfile);
	}

	@Override
	public String toString() {
		String string = "[Replace]: ";
		if (removeOldOption) {
			string += " Remove '" + oldOptionName + "'; ";
		}
		// optionValue is whatever the last migrateJson call cached.
		return string + "New option '" + newOptionName + "' with value '" + optionValue + "'";
	}
}
