/*
 * Ordered versions of review agent files, whose migrations get a context that carries an optional
 * global storage system.
 */
package com.melnevo.migration.version;

import com.melnevo.core.migration.IJsonFileVersion;

import org.conqat.engine.persistence.index.MetaIndex;
import org.conqat.engine.persistence.index.schema.GlobalStorageSystem;
import org.conqat.lib.commons.test.IndexValueClass;
import org.jspecify.annotations.Nullable;

@IndexValueClass
public enum EReviewAgentVersion implements IJsonFileVersion<EReviewAgentVersion.Context>, MetaIndex.IMetaIndexEntry
{
	REVIEW_AGENT_VERSION_1,
	REVIEW_AGENT_VERSION_2;

	/**
	 * The last declared constant, here VERSION_2, is the current version, so new versions go at
	 * the end.
	 */
	public static final EReviewAgentVersion CURRENT_VERSION = EReviewAgentVersion.values()[EReviewAgentVersion.values().length - 1];

	/**
	 * Creates a version context for this version enum
	 */
	public static EReviewAgentVersion.Context context(@Nullable GlobalStorageSystem globalStorageSystem) {
		// The storage system may be null, and the context simply holds whatever is passed.
		return new EReviewAgentVersion.Context(globalStorageSystem);
	}

	public record Context(
			@Nullable GlobalStorageSystem globalStorageSystem
	)
	{
	}
}
