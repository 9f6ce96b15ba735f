/*
 * Reads the top-level version string of JSON configuration text and maps it to a constant of a
 * version enum by exact name. A parse failure, a missing or non-string property, or an unknown
 * name all give an empty Optional instead of an exception, leaving the caller to decide; the
 * second method builds the error text for that case.
 */
package com.melnevo.core.migration;

import java.util.Arrays;
import java.util.Optional;

import org.conqat.engine.commons.util.JsonSerializationException;
import org.conqat.engine.commons.util.JsonUtils;
import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

import tools.jackson.databind.JsonNode;

/** Reads the version that a JSON configuration file holds in its top-level {@code "version"} property. */
public final class MelnevoVersionContainer {

	private static final String VERSION_PROPERTY = "version";

	private MelnevoVersionContainer() {
		throw new UtilsInstantiationNotSupportedException();
	}

	/**
	 * Returns the constant of {@code versionEnumClass} named by the top-level {@code "version"} string of the JSON,
	 * or empty when the version is missing, is no string or names no constant.
	 */
	public static <E extends Enum<E> & IJsonFileVersion<?>> Optional<E> extractVersion(String json,
			Class<E> versionEnumClass) {
		JsonNode version;
		try {
			// On a parsed top-level array or scalar, get with a property name gives null, which
			// the check below treats like a missing version.
			version = JsonUtils.deserializeFromJson(json).get(VERSION_PROPERTY);
		} catch (JsonSerializationException e) {
			return Optional.empty();
		}
		if (version == null || !version.isString()) {
			return Optional.empty();
		}
		// Names are compared case-sensitively and in full, so "PROJECT_CONFIGURATION_VERSION_50"
		// finds that constant while "V1" or a lower-case name gives empty.
		return Arrays.stream(versionEnumClass.getEnumConstants())
				.filter(constant -> constant.name().equals(version.stringValue())).findFirst();
	}

	/** Returns the message for a file without a valid version; the caller appends the file's JSON. */
	public static String createInvalidVersionErrorMessage(String readableName) {
		return "Missing or invalid version in " + readableName + ": ";
	}
}
