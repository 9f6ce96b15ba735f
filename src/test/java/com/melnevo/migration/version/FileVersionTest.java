/*
 * Checks the CURRENT_VERSION constant of each version enum, the contexts the enums create, and
 * MelnevoVersionContainer.extractVersion on known, unknown and missing versions.
 */
package com.melnevo.migration.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnevo.core.migration.MelnevoVersionContainer;

import java.util.Optional;

import org.conqat.engine.persistence.index.schema.GlobalStorageSystem;
import org.junit.jupiter.api.Test;

/** Tests of the version enums and of reading a file's version. */
class FileVersionTest {

	@Test
	void currentVersionsAreTheNewest() {
		// Each CURRENT_VERSION must equal the constant named here, so a new version constant also
		// needs this test changed.
		assertEquals(EAnalysisProfileVersion.ANALYSIS_PROFILE_VERSION_233, EAnalysisProfileVersion.CURRENT_VERSION);
		assertEquals(EDashboardDescriptorVersion.DASHBOARD_DESCRIPTOR_VERSION_35, EDashboardDescriptorVersion.CURRENT_VERSION);
		assertEquals(EMetricThresholdConfigurationVersion.THRESHOLD_CONFIGURATION_VERSION_9,
				EMetricThresholdConfigurationVersion.CURRENT_VERSION);
		assertEquals(EProjectConfigurationVersion.PROJECT_CONFIGURATION_VERSION_70, EProjectConfigurationVersion.CURRENT_VERSION);
		assertEquals(EReviewAgentVersion.REVIEW_AGENT_VERSION_2, EReviewAgentVersion.CURRENT_VERSION);
	}

	@Test
	void contextsRequireStorageOnlyForAnalysisProfiles() {
		// An analysis profile context needs a storage system and rejects null with
		// NullPointerException, while a review agent context accepts null and hands it back.
		GlobalStorageSystem storage = new GlobalStorageSystem();
		assertEquals(storage, EAnalysisProfileVersion.context(storage).globalStorageSystem());
		assertThrows(NullPointerException.class, () -> EAnalysisProfileVersion.context(null));
		assertNull(EReviewAgentVersion.context(null).globalStorageSystem());
	}

	@Test
	void extractsVersion() {
		assertEquals(Optional.of(EProjectConfigurationVersion.PROJECT_CONFIGURATION_VERSION_50), MelnevoVersionContainer
				.extractVersion("{\"version\": \"PROJECT_CONFIGURATION_VERSION_50\"}", EProjectConfigurationVersion.class));
		// V1 names no constant and {} has no version, so both give empty rather than an exception.
		assertEquals(Optional.empty(),
				MelnevoVersionContainer.extractVersion("{\"version\": \"V1\"}", EProjectConfigurationVersion.class));
		assertEquals(Optional.empty(), MelnevoVersionContainer.extractVersion("{}", EProjectConfigurationVersion.class));
	}
}
