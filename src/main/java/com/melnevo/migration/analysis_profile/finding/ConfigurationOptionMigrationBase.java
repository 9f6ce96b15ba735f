package com.melnevo.migration.analysis_profile.finding;

import com.melnevo.core.migration.IJsonMigration;

import eu.cqse.check.framework.core.EFindingEnablement;

import org.conqat.lib.commons.assertion.CCSMAssert;
import org.conqat.lib.commons.collections.Pair;

import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.JsonNodeFactory;
import tools.jackson.databind.node.ObjectNode;

/**
 * Base functionality of a Json TGA-in-Classpath file migration. This base
 * supports the following migrations:
 * <ul>
 * <li>Move finding option from an AnalysisGroup to another
 * AnalysisGroup (potentially residing under a different Category)</li>
 * <li>Recursively remove a finding option from a JSON analysis profile.
 * Especially removes analysisGroups if they are empty after the move</li>
 * </ul>
 */
public abstract class ConfigurationOptionMigrationBase implements IJsonMigration {

	/** Defines the migration behavior if a conflict occurs */
	public enum EConflictResolutionStrategy {

		/**
		 * Does not resolve the conflict and expects the move to be successful. A
		 * failing move will raise an exception.
		 */
		EXPECT_NO_CONFLICT,
		/** Always overwrites the value of the old option */
		OVERWRITE,
		/**
		 * Dynamically merges both values by using their priority. The value of
		 * higher priority will be preferred. Eg: Merging 'WARNING' and 'ERROR'
		 * will result in the new value 'ERROR'. If both values have the same
		 * priority, the old option will be favored.
		 */
		MERGE
	}

	/** The name of the old option that is going to be moved or deleted */
	protected final String oldOptionName;

	/** The name of the analysisGroup the old option is assigned to */
	protected final String oldAnalysisGroup;

	/** The name of the option that is moved to */
	protected final String newOptionName;

	/**
	 * The name of the new group. All findings from the old group will be moved
	 * to this group.
	 */
	private final String newAnalysisGroup;

	/** Cache for the value stored at {@link #oldOptionName} */
	protected String optionValue;

	/**
	 * Quality indicator (first) and analysis group (second) holding the old option; null when init
	 * fell back to the root options.
	 */
	private Pair<ObjectNode, ObjectNode> qualityIndicatorAndAnalysisGroup;

	/** The {@link ObjectNode} with all options in the analysis group */
	protected ObjectNode options;

	/** Defines the merge behavior. */
	private final EConflictResolutionStrategy conflictResolutionStrategy;

	/**
	 * Moves the option from the old group and name to the new group and name
	 */
	protected ConfigurationOptionMigrationBase(String oldOptionName, String oldAnalysisGroup, String newOptionName,
											   String newAnalysisGroup) {
		// Defaults to EXPECT_NO_CONFLICT, so an existing target option makes the move throw.
		this(oldOptionName, oldAnalysisGroup, newOptionName, newAnalysisGroup,
				EConflictResolutionStrategy.EXPECT_NO_CONFLICT);
	}

	/**
	 * Moves the option from the old group and name to the new group and name by
	 * using the provided {@link #conflictResolutionStrategy}
	 */
	protected ConfigurationOptionMigrationBase(String oldOptionName, String oldAnalysisGroup, String newOptionName,
											   String newAnalysisGroup, EConflictResolutionStrategy conflictResolutionStrategy) {
		this.oldOptionName = oldOptionName;
		this.oldAnalysisGroup = oldAnalysisGroup;

		this.newOptionName = newOptionName;
		this.newAnalysisGroup = newAnalysisGroup;
		this.conflictResolutionStrategy = conflictResolutionStrategy;
	}

	/**
	 * Removes the old option. The merge strategy will never be used. Reuses the
	 * scope provided by the old option
	 */
	protected ConfigurationOptionMigrationBase(String oldOptionName, String oldAnalysisGroup) {
		this.oldOptionName = oldOptionName;
		this.oldAnalysisGroup = oldAnalysisGroup;

		this.conflictResolutionStrategy = EConflictResolutionStrategy.EXPECT_NO_CONFLICT;
		// Target names are not meant to be used here: migrations built with this constructor
		// should only remove, never call createNewOptionWithEnablement.
		this.newOptionName = "";
		this.newAnalysisGroup = "";
	}

	/**
	 * Moves the option defined by {@link #oldOptionName} from the
	 * {@link #oldAnalysisGroup} to the
	 * {@link #newOptionName}/{@link #newAnalysisGroup}. If the
	 * {@link #newAnalysisGroup} does not exist it is newly added. While moving
	 * the option, a conflict can occur if a finding/option with the same name
	 * already existes in the new group. They conflict is resolved through the
	 * {@link ConfigurationOptionMigrationBase#conflictResolutionStrategy}
	 * provided to the constructor
	 */
	@Override
	public void migrateJson(ObjectNode analysisProfile) {
		// Nothing to do when the option is neither in a matching group nor among the root options,
		// so doMigrateJson can rely on options being set.
		if (!init(analysisProfile)) {
			return;
		}

		doMigrateJson(analysisProfile);
	}

	/** The sub-implementation of {@link #migrateJson(ObjectNode)} */
	protected abstract void doMigrateJson(ObjectNode analysisProfile);

	/**
	 * Initialises {@link #qualityIndicatorAndAnalysisGroup} and
	 * {@link #options}. Returns true if either the global options or the
	 * specific option in {@link #oldAnalysisGroup} were marked for migration.
	 * Must be run prior to any subclass initialisation code EXCEPT the
	 * constructor.
	 */
	protected boolean init(ObjectNode analysisProfile) {
		// A group with the right name but without the option does not match, so the search
		// continues through later quality indicators.
		qualityIndicatorAndAnalysisGroup = getAnalysisGroupWithOption(analysisProfile, oldAnalysisGroup, oldOptionName);
		if (qualityIndicatorAndAnalysisGroup == null) {
			// Fallback: options then points to the root options object, and optionValue is read
			// from there.
			return isGlobalOptionMarkedForMigration(analysisProfile);
		}

		ObjectNode analysisGroup = qualityIndicatorAndAnalysisGroup.getSecond();
		options = (ObjectNode) analysisGroup.get("options");
		if (!options.has(oldOptionName)) {
			return false;
		}

		// Cached so the value survives removing the old option before the new one is written.
		optionValue = options.get(oldOptionName).asString();
		return true;
	}

	private boolean isGlobalOptionMarkedForMigration(ObjectNode analysisProfile) {
		// checkedCast asserts that the root 'options' node is an ObjectNode.
		options = CCSMAssert.checkedCast(analysisProfile.get("options"), ObjectNode.class);
		if (!options.has(oldOptionName)) {
			return false;
		}

		optionValue = options.get(oldOptionName).asString();
		return true;
	}

	/**
	 * Writes optionValue under newOptionName in newAnalysisGroup. If no group of that name exists
	 * anywhere, the group is created in the old option's quality indicator, so init must have
	 * matched a group.
	 */
	protected void createNewOptionWithEnablement(ObjectNode analysisProfile) {
		JsonNodeFactory factory = JsonNodeFactory.instance;

		// get the analysisGroup/category of the new finding. If we already have
		// a qualityIndicator/category only reuse it
		ObjectNode newGroupNode = getOrCreateNewAnalysisGroup(analysisProfile, factory, qualityIndicatorAndAnalysisGroup);

		// check if the target option already exists
		ObjectNode newGroupOptions = (ObjectNode) newGroupNode.get("options");
		// The strategy decides whether an existing target value is replaced, kept, or makes the
		// migration fail.
		if (shouldInsertFindingIntoNewGroup(newGroupOptions, newOptionName)) {
			// only insert if not overwriting a user selected enablement
			newGroupOptions.set(newOptionName, factory.textNode(optionValue));
		}
	}

	/**
	 * Removes the option with {@code oldOptionName} from the {@code options}
	 * node. If the {@link #options} is empty after the deletion, the whole
	 * {@link #oldAnalysisGroup} will be removed.
	 */
	protected void removeOption(String oldOptionName) {
		// finally remove the old finding
		options.remove(oldOptionName);
		// A group left empty is dropped from its quality indicator; only the first group with this
		// name there is removed. Emptied root options stay, as there is no group to drop.
		if (options.isEmpty() && qualityIndicatorAndAnalysisGroup != null) {
			removeAnalysisGroup(qualityIndicatorAndAnalysisGroup.getFirst(), oldAnalysisGroup);
		}
	}

	/**
	 * Removes a group node with name {@code groupName} from the given
	 * {@code qualityIndicator}. The categoryNode must have a group array.
	 */
	private static void removeAnalysisGroup(ObjectNode qualityIndicator, String groupName) {
		// Index loop so the match can be removed by position; returning right after removal avoids
		// stepping over shifted elements.
		ArrayNode analysisGroups = CCSMAssert.checkedCast(qualityIndicator.get("groups"), ArrayNode.class);
		for (int j = 0; j < analysisGroups.size(); j++) {
			if (analysisGroups.get(j).get("name").asString().equals(groupName)) {
				analysisGroups.remove(j);
				return;
			}
		}
	}

	/**
	 * Checks if {@code newGroupOptions} already contains an option
	 * {@code newOptionName} by using {@link #conflictResolutionStrategy}.
	 *
	 * @param newGroupOptions
	 * 		the {@link ObjectNode} containing all options in the new
	 * 		analysis group
	 * @param newOptionName
	 * 		the name of the option that may already exist or be
	 * 		inserted newly
	 */
	private boolean shouldInsertFindingIntoNewGroup(ObjectNode newGroupOptions, String newOptionName) {
		// No conflict when the target is absent; OVERWRITE replaces any existing value
		// unconditionally.
		if (!newGroupOptions.has(newOptionName)
				|| conflictResolutionStrategy == EConflictResolutionStrategy.OVERWRITE) {
			return true;
		}
		// Default strategy: an existing target aborts the whole migration with an
		// IllegalStateException.
		if (conflictResolutionStrategy == EConflictResolutionStrategy.EXPECT_NO_CONFLICT) {
			throw new IllegalStateException(
					"Failed to move " + oldAnalysisGroup + "/" + oldOptionName + " to " + newAnalysisGroup + "/"
							+ newOptionName + "!");
		}

		// After the migration we now have two options with same name: The old
		// one and the new one
		EFindingEnablement currentEnablement = EFindingEnablement.valueOf(
				newGroupOptions.get(newOptionName).asString().toUpperCase());
		// Both values must be EFindingEnablement constant names, ignoring case, or valueOf throws
		// IllegalArgumentException. The moved value is inserted when the existing one compares
		// lower or equal.
		EFindingEnablement mergedEnablement = EFindingEnablement.valueOf(optionValue.toUpperCase());

		// Preserve old value if both have the same priority, else take higher
		// priority
		return EFindingEnablement.PRIORITY_COMPARATOR.compare(currentEnablement, mergedEnablement) <= 0;
	}

	/**
	 * Gets the analysisGroup node with name {@link #newAnalysisGroup} from the
	 * given qualityIndicator/categoryNode. If no analysisGroup with this name
	 * exists, it will be created in the same category. The
	 * {@code qualityIndicatorAndAnalysisGroup} should/must be returned by
	 * {@link #getAnalysisGroupWithOption(ObjectNode, String, String)}.
	 */
	private ObjectNode getOrCreateNewAnalysisGroup(ObjectNode analysisProfile, JsonNodeFactory factory,
												   Pair<ObjectNode, ObjectNode> qualityIndicatorAndAnalysisGroup) {
		// Searches all quality indicators, so an existing group of this name elsewhere is reused
		// rather than duplicated.
		Pair<ObjectNode, ObjectNode> newQualityIndicatorAndAnalysisGroup = getAnalysisGroup(analysisProfile,
				newAnalysisGroup);

		ObjectNode newGroupNode;
		if (newQualityIndicatorAndAnalysisGroup == null) {
			// the desired analysisGroup was not found under the current
			// category (but the old one must be there - since it finds it). We
			// need to create a new analysisGroup
			newGroupNode = factory.objectNode();
			// The new group gets a name and an options object, the shape the group lookups read.
			newGroupNode.set("name", factory.textNode(newAnalysisGroup));
			ObjectNode newOptionsNode = factory.objectNode();
			// adding an empty 'options' ObjectNode to serialize an empty 'options' object later
			newGroupNode.set("options", newOptionsNode);
			// Appended to the old option's quality indicator, which requires
			// qualityIndicatorAndAnalysisGroup from a successful group match.
			ArrayNode analysisGroups = CCSMAssert.checkedCast(
					qualityIndicatorAndAnalysisGroup.getFirst().get("groups"), ArrayNode.class);
			analysisGroups.add(newGroupNode);
		} else {
			newGroupNode = newQualityIndicatorAndAnalysisGroup.getSecond();
		}
		return newGroupNode;
	}

	/**
	 * Traverses the {@code analysisProfile} and checks if the AnalysisGroup
	 * with name {@code analysisGroupName} exists. If this is the case, the
	 * quality indicator and the analysis group are returned.
	 */
	protected static Pair<ObjectNode, ObjectNode> getAnalysisGroup(ObjectNode analysisProfile, String analysisGroupName) {
		// The first group with this name, in document order, wins; its options are not inspected.
		ArrayNode qualityIndicators = CCSMAssert.checkedCast(analysisProfile.get("qualityIndicators"),
				ArrayNode.class);
		for (int i = 0; i < qualityIndicators.size(); i++) {
			ArrayNode analysisGroups = CCSMAssert.checkedCast(qualityIndicators.get(i).get("groups"),
					ArrayNode.class);
			for (int j = 0; j < analysisGroups.size(); j++) {
				if (analysisGroups.get(j).get("name").asString().equals(analysisGroupName)) {
					return new Pair<>(CCSMAssert.checkedCast(qualityIndicators.get(i), ObjectNode.class),
							CCSMAssert.checkedCast(analysisGroups.get(j), ObjectNode.class));
				}
			}
		}
		return null;
	}

	/**
	 * Traverses the {@code analysisProfile} and checks if a quality indicator
	 * with an analysis group with name {@code analysisGroupName} containing the
	 * option {@code optionName} exists. If this is the case, the quality
	 * indicator and the analysis group are returned from this exact location.
	 */
	private static Pair<ObjectNode, ObjectNode> getAnalysisGroupWithOption(ObjectNode analysisProfile,
																		   String analysisGroupName, String optionName) {
		// A profile without qualityIndicators yields null, which sends init to the root options.
		if (!analysisProfile.has("qualityIndicators")) {
			return null;
		}

		ArrayNode qualityIndicators = CCSMAssert.checkedCast(analysisProfile.get("qualityIndicators"),
				ArrayNode.class);
		for (int i = 0; i < qualityIndicators.size(); i++) {
			ArrayNode analysisGroups = CCSMAssert.checkedCast(qualityIndicators.get(i).get("groups"),
					ArrayNode.class);
			for (int j = 0; j < analysisGroups.size(); j++) {
				// Every group must have a name and an options node; a group with the right name
				// but lacking the option is skipped.
				if (analysisGroups.get(j).get("name").asString().equals(analysisGroupName)
						&& analysisGroups.get(j).get("options").has(optionName)) {
					return new Pair<>(CCSMAssert.checkedCast(qualityIndicators.get(i), ObjectNode.class),
							CCSMAssert.checkedCast(analysisGroups.get(j), ObjectNode.class));
				}
			}
		}
		return null;
	}

	/** Returns the name of the old analysis group */
	public String getOldGroupName() {
		return oldAnalysisGroup;
	}

	/** Returns the name of the old option */
	public String getOldOptionName() {
		return oldOptionName;
	}

	/** Returns the name of the new analysis group */
	public String getNewGroupName() {
		return newAnalysisGroup;
	}

	/** Returns the name of the new option */
	public String getNewOptionName() {
		return newOptionName;
	}
}
