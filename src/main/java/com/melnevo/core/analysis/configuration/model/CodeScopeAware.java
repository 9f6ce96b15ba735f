package com.melnevo.core.analysis.configuration.model;

/** Names the default code scope, which covers all code of a project. */
public enum CodeScopeAware {

	/** The catch-all code scope. */
	DEFAULT_CODE_SCOPE
}
