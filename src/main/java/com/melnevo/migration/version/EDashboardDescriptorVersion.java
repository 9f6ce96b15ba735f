/*
 * Ordered versions of dashboard descriptor JSON files, which carry no version context (Void).
 */
package com.melnevo.migration.version;

import com.melnevo.core.migration.IJsonFileVersion;

public enum EDashboardDescriptorVersion implements IJsonFileVersion<Void> {
	DASHBOARD_DESCRIPTOR_VERSION_28,
	DASHBOARD_DESCRIPTOR_VERSION_29,
	DASHBOARD_DESCRIPTOR_VERSION_30,
	DASHBOARD_DESCRIPTOR_VERSION_31,
	DASHBOARD_DESCRIPTOR_VERSION_32,
	DASHBOARD_DESCRIPTOR_VERSION_33,
	DASHBOARD_DESCRIPTOR_VERSION_34,
	DASHBOARD_DESCRIPTOR_VERSION_35;

	/**
	 * The current version is always the last declared constant, here VERSION_35. New versions must
	 * be appended at the end.
	 */
	public static final EDashboardDescriptorVersion CURRENT_VERSION = EDashboardDescriptorVersion.values()[EDashboardDescriptorVersion.values().length - 1];
}
