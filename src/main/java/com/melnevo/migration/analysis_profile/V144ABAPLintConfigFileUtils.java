/*
 * Builds the user-facing warning for profiles that still use the abaplint config file option,
 * naming the profile and pointing to the analysis profile import.
 */
package com.melnevo.migration.analysis_profile;

import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

/** Utilities for the abaplint config file usage. */
public final class V144ABAPLintConfigFileUtils {
	/**
	 * Public so other code can use this exact option name; the warning text always contains it.
	 */
	public static final String DEPRECATED_ABAPLINT_CONFIG_FILE_OPTION = "ABAPLint config file";

	/** Returns the warning message displayed if the {@value #DEPRECATED_ABAPLINT_CONFIG_FILE_OPTION} is detected. */
	public static String getWarningMessage(String analysisProfile) {
		// The profile name is concatenated unchanged, so a null argument appears as "null" in the
		// message.
		return "Detected usage of the `" + DEPRECATED_ABAPLINT_CONFIG_FILE_OPTION + "` option for analysis profile '"
				+ analysisProfile + "': This option is no longer supported in favor of specifying the checks and their "
				+ "options directly in the analysis profile. You can create such an analysis profile automatically by "
				+ "importing your abaplint configuration file (via Projects -> Analysis Profiles -> Import analysis "
				+ "profile -> Abaplint Configuration File).";
	}

	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private V144ABAPLintConfigFileUtils() {
		throw new UtilsInstantiationNotSupportedException();
	}
}
