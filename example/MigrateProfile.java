/*
 * Reads an analysis profile file, prints the languages and tools it uses, then runs one option
 * replacement over the text through a JsonMigrator and prints the migrated text; the file itself
 * is never written back.
 */
import com.melnevo.core.migration.JsonMigrator;
import com.melnevo.migration.analysis_profile.AnalysisProfileMigrationUtils;
import com.melnevo.migration.analysis_profile.finding.ConfigurationOptionReplacement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Example caller of the library: prints the languages and tools of an analysis profile, then moves one option to
 * another group and prints the migrated profile.
 *
 * <p>Arguments: profile path, old option, old group, new option, new group.
 */
public class MigrateProfile {

	/** Runs the example with the arguments named in the class comment. */
	public static void main(String[] args) throws Exception {
		// Fewer than five arguments end in an ArrayIndexOutOfBoundsException, here or when the
		// replacement is built.
		String profile = Files.readString(Path.of(args[0]));
		System.out.println("Languages: " + AnalysisProfileMigrationUtils.getLanguagesInUseJson(profile));
		System.out.println("Tools: " + AnalysisProfileMigrationUtils.getToolsInUseJson(profile));
		JsonMigrator migrator = new JsonMigrator(
				List.of(new ConfigurationOptionReplacement(args[1], args[2], args[3], args[4])));
		System.out.println("Migrated: " + migrator.migrate(profile));
	}
}
