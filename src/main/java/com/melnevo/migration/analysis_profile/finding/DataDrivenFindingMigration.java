package com.melnevo.migration.analysis_profile.finding;

import com.google.common.base.Preconditions;
import com.melnevo.core.migration.IJsonMigration;

import eu.cqse.check.framework.core.option.CheckMappingAndCheckOptionTSVUtils;
import eu.cqse.check.framework.core.registry.CheckMapping;
import eu.cqse.check.framework.core.registry.OptionMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.conqat.lib.commons.collections.CollectionUtils;
import org.conqat.lib.commons.collections.ListMap;
import org.conqat.lib.commons.collections.Pair;
import org.conqat.lib.commons.collections.PairList;
import org.conqat.lib.commons.resources.Resource;
import org.jetbrains.annotations.VisibleForTesting;

import tools.jackson.databind.node.ObjectNode;

/**
 * Migrates a finding using data defined in two TSV files residing at a fixed
 * location:
 *
 * <ul>
 * <li><b>check-mappings.vX.tsv</b>: holds a previous version of mappings (v)
 * from checkIds to the associating quality indicators and their corresponding
 * categories. The mapping has to hold the previous version of a finding</li>
 * <li><b>check-mappings.vX+1.tsv</b>: holds the new mappings specifying on what
 * group the finding should now be assigned to (and in which qi). If
 * {@code ignoreFilter} is not empty, the finding has to be deleted</li>
 * <li><b>option-mapping.vX.tsv</b> (Optional): holds a mapping that defines the
 * old option name (or checkId) and its corresponsing finding option (can be
 * more than one). Generally required, if the names of the findings changed
 * between versions. Must <b>always</b> hold the version X.</li>
 * </ul>
 *
 * This will migrate the main finding options and all associating options.
 *
 * <p>
 * Providing directly the files as {@link Resource} can be convenient when
 * testing the migration.
 *
 * <p>
 * In v<b>X</b> deleting a finding A is only possible if the finding ALREADY has a separate IdentifierFilter or
 * entry in the ignoreFilter in {@code check-mappings.vX} EXCEPT if it was newly created in {@code check-mappings.vX+1}
 */
public class DataDrivenFindingMigration implements IJsonMigration {

	/** Defines the prefix of the check to check mapping file in version {@code v} */
	public static final String CHECK_MAPPINGS_MIGRATION_FILE_PREFIX = "check-mappings.v";

	/**
	 * Defines the prefix of the check to check mapping file that is only used
	 * to migrate {@code ConfigurationOption} names.
	 */
	private static final String CHECK_MAPPINGS_RENAME_MIGRATION_FILE_PREFIX = "check-mappings-rename-only.v";

	/** Defines the prefix of the option mapping file in version {@code v} */
	public static final String OPTION_MAPPING_MIGRATION_FILE_PREFIX = "option-mapping.v";

	/** Defines the location of the internal check migration files */
	public static final String INTERNAL_CHECKS_MIGRATIONS_LOCATION = "/META-INF/migrations/internal-checks/";

	/** List of all migrations of the main check finding and all related options */
	private final List<IJsonMigration> jsonMigrations;

	/**
	 * Creates a new DataDrivenFindingMigration. Check the documentation of this
	 * class to learn what data is expected from the resources.
	 *
	 * @param changedMappings
	 * 		All mappings where the group from {@code check-mappings.vX}
	 * 		differs from {@code check-mappings-vX+1} or where the check
	 * 		becomes ignored in {@code check-mappings-vX+1}
	 */
	private DataDrivenFindingMigration(PairList<CheckMapping, CheckMapping> changedMappings,
									   ListMap<String, OptionMapping> optionMappings, boolean useFindingIds) {
		// For each check, the main finding migration precedes its option migrations, and checks
		// follow the order of changedMappings.
		jsonMigrations = new ArrayList<>();
		for (Pair<CheckMapping, CheckMapping> changedMapping : changedMappings) {
			addMigrations(changedMapping, optionMappings, useFindingIds);
		}
	}

	private void addMigrations(Pair<CheckMapping, CheckMapping> changedMapping,
							   ListMap<String, OptionMapping> optionMappings, boolean useFindingIds) {
		CheckMapping oldMapping = changedMapping.getFirst();
		CheckMapping newMapping = changedMapping.getSecond();
		// Option mappings are keyed by the old checkId; a check without entries gets only its main
		// migration.
		List<OptionMapping> checkOptionMappings = optionMappings.getCollectionOrEmpty(oldMapping.checkId);

		String oldCheck = oldMapping.getReadableCheckName();
		String newCheck = newMapping.getReadableCheckName();
		// With finding IDs, profile option names are checkIds instead of readable check names.
		if (useFindingIds) {
			oldCheck = oldMapping.checkId;
			newCheck = newMapping.checkId;
		}

		// Ignored in the new version: delete from the old group instead of moving.
		if (newMapping.isIgnored()) {
			// delete finding and associating options
			jsonMigrations.add(new ConfigurationOptionDeletion(oldCheck, oldMapping.group));
			checkOptionMappings.forEach(mapping -> jsonMigrations
					.add(new ConfigurationOptionDeletion(mapping.optionName, oldMapping.group)));
		} else {
			// Group changed: the finding moves and may be renamed, while associated options keep
			// their names and follow the same group change. An existing target throws.
			jsonMigrations.add(new ConfigurationOptionReplacement(oldCheck, oldMapping.group, newCheck,
					newMapping.group));
			checkOptionMappings.forEach(mapping -> jsonMigrations
					.add(new ConfigurationOptionReplacement(mapping.optionName, oldMapping.group, mapping.optionName, newMapping.group)));
		}
	}

	@Override
	public void migrateJson(ObjectNode json) {
		// Each inner migration skips options it cannot find, so checks absent from the profile are
		// no-ops.
		for (IJsonMigration migration : jsonMigrations) {
			migration.migrateJson(json);
		}
	}

	/**
	 * Creates a {@link DataDrivenFindingMigration} by reading the resources
	 * from {@code basePath}. The {@code oldVersion} is computed by augmenting
	 * {@link #CHECK_MAPPINGS_MIGRATION_FILE_PREFIX} with the version. The old
	 * option mappings are augmented by {@link #OPTION_MAPPING_MIGRATION_FILE_PREFIX}
	 * + {@code oldVersion}.
	 */
	public static DataDrivenFindingMigration migrateQualityIndicatorAndCategory(Class<?> context, String basePath,
																				int oldVersion, boolean useFindingIds) {
		// Example: basePath "/m/" and oldVersion 3 read /m/check-mappings.v3.tsv,
		// /m/option-mapping.v3.tsv if present, and /m/check-mappings.v4.tsv.
		Resource oldMappingsResources = Resource.of(context, basePath + CHECK_MAPPINGS_MIGRATION_FILE_PREFIX + oldVersion + ".tsv");
		Resource oldOptionsMappingResource = Resource.asOptional(context, basePath + OPTION_MAPPING_MIGRATION_FILE_PREFIX + oldVersion + ".tsv").orElse(null);
		Resource newMappingsResources = Resource.of(context, basePath + CHECK_MAPPINGS_MIGRATION_FILE_PREFIX + (oldVersion + 1) + ".tsv");
		return migrateQualityIndicatorAndCategory(oldMappingsResources, oldOptionsMappingResource, newMappingsResources, useFindingIds);
	}

	/**
	 * Creates a list of migrations that only rename the occurrences in TGA
	 * options from a readable name like {@code "Judgement"} to its stable ID
	 * like {@code "judgement"}.
	 */
	public static List<IJsonMigration> migrateFromReadableNameToIds(Class<?> context, String basePath, int version) {
		// Rename files use their own prefix, separate from the group-move mapping files.
		Resource checkMappingsResources = Resource.of(context,
				basePath + CHECK_MAPPINGS_RENAME_MIGRATION_FILE_PREFIX + version + ".tsv");
		Map<String, CheckMapping> checkMappings = CheckMappingAndCheckOptionTSVUtils.readCheckMappingsFromTsv(checkMappingsResources);

		// Same group on both sides, so each entry only renames the readable name to the checkId.
		return CollectionUtils.map(checkMappings.values(),
				mapping -> new ConfigurationOptionReplacement(mapping.getReadableCheckName(), mapping.group,
						mapping.checkId, mapping.group));
	}

	/**
	 * Creates a {@link DataDrivenFindingMigration} by using the provided
	 * {@link Resource Resources}.
	 *
	 * @param oldOptionsMappingResource
	 * 		Old option mapping resource to convert kept outdated option
	 * 		names or checkIds to new values
	 */
	@VisibleForTesting
	static DataDrivenFindingMigration migrateQualityIndicatorAndCategory(Resource oldMappingsResources,
																		 Resource oldOptionsMappingResource, Resource newMappingsResources, boolean useFindingIds) {
		Map<String, CheckMapping> oldMappings = CheckMappingAndCheckOptionTSVUtils.readCheckMappingsFromTsv(oldMappingsResources);
		Map<String, CheckMapping> newMappings = CheckMappingAndCheckOptionTSVUtils.readCheckMappingsFromTsv(newMappingsResources);

		ListMap<String, OptionMapping> oldOptionMappings = new ListMap<>();
		// Without option mappings, only the main findings are migrated.
		if (oldOptionsMappingResource != null) {
			// option mapping is optional
			oldOptionMappings = OptionMapping.readMappingsFromTsv(oldOptionsMappingResource);
		}

		return new DataDrivenFindingMigration(determineChangedMappings(oldMappings, newMappings),
				oldOptionMappings, useFindingIds);
	}

	/**
	 * Finds all entries in {@code oldMappings} whose group differs in
	 * {@code newMappings} or whose check becomes ignored in
	 * {@code newMappings}. Fails if an entry is missing in {@code newMappings}.
	 */
	@VisibleForTesting
	static PairList<CheckMapping, CheckMapping> determineChangedMappings(Map<String, CheckMapping> oldMappings,
																		 Map<String, CheckMapping> newMappings) {
		PairList<CheckMapping, CheckMapping> changedMappings = new PairList<>();
		// Migration order follows the iteration order of the map returned by the TSV reader.
		for (Map.Entry<String, CheckMapping> oldMappingEntry : oldMappings.entrySet()) {
			String checkId = oldMappingEntry.getKey();
			CheckMapping oldMapping = oldMappingEntry.getValue();

			CheckMapping newMapping = newMappings.get(checkId);

			// Every old checkId must appear in the new file; otherwise construction fails with
			// IllegalStateException.
			Preconditions.checkState(newMapping != null, "There is an old mapping for check " + checkId + " that is missing in the new version. If the check has been removed also remove the entry from the previous mapping file.");

			// A check ignored in both versions is migrated only if its group changes, and then as
			// a deletion.
			if (!oldMapping.group.equals(newMapping.group) || isCheckIgnoredInNewMapping(oldMapping, newMapping)) {
				changedMappings.add(oldMapping, newMapping);
			}
		}
		return changedMappings;
	}

	/**
	 * We want to capture the case here where a check is "enabled" in the old version but the new version contains a
	 * filter for the check making it ignored. We do not want to capture the case where the check is ignored in both
	 * versions.
	 */
	private static boolean isCheckIgnoredInNewMapping(CheckMapping oldMapping, CheckMapping newMapping) {
		return newMapping.isIgnored() && !oldMapping.isIgnored();
	}

	/**
	 * Returns the list of migrations executed by this migration.
	 */
	public List<IJsonMigration> getInnerMigrations() {
		// Callers cannot modify the migration list through the returned view.
		return CollectionUtils.asUnmodifiable(jsonMigrations);
	}
}
