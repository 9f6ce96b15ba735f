/*
 * Ordered versions of metric threshold configuration files, which carry no version context.
 */
package com.melnevo.migration.version;

import com.melnevo.core.migration.IJsonFileVersion;

import org.conqat.engine.persistence.index.MetaIndex;
import org.conqat.lib.commons.test.IndexValueClass;

/**
 * Versions of metric threshold configurations.
 */
@IndexValueClass
public enum EMetricThresholdConfigurationVersion implements IJsonFileVersion<Void>, MetaIndex.IMetaIndexEntry {
	/**
	 * Version 8 is the version the base-configuration inlining migration acts on.
	 */
	THRESHOLD_CONFIGURATION_VERSION_8,
	THRESHOLD_CONFIGURATION_VERSION_9;

	/**
	 * The last declared constant, here VERSION_9, is the current version.
	 */
	public static final EMetricThresholdConfigurationVersion CURRENT_VERSION = values()[values().length - 1];
}
