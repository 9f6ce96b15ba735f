/*
 * Migrates a project configuration JSON by moving its top-level profile property into a single
 * code scope. The JSON is bound to the holder, the profile entry is removed from its extra
 * properties, and a codeScopes array holding one scope that uses that profile is added before the
 * holder is serialized again. If no profile is present, the input string is returned as is.
 */
package com.melnevo.migration.project_configuration;

import com.melnevo.core.analysis.configuration.model.CodeScopeAware;

import org.conqat.engine.commons.util.JsonSerializationException;
import org.conqat.engine.commons.util.JsonUtils;
import org.conqat.lib.commons.assertion.CCSMAssert;
import org.jspecify.annotations.Nullable;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Replaces the analysis profile property of a project configuration by a catch-all code scope that uses this
 * analysis profile.
 */
public class V44CodeScopeMigration {

	public static String migrate(String json) throws JsonSerializationException {
		ProjectConfigurationHolder projectConfiguration = JsonUtils.deserializeFromJson(json,
				ProjectConfigurationHolder.class);
		String analysisProfileName = removeAnalysisProfile(projectConfiguration);
		// No profile, or a JSON null profile, means nothing to migrate. The original text is
		// returned without reserialization.
		if (analysisProfileName == null) {
			return json;
		}

		ArrayNode codeScopes = JsonUtils.getJsonMapper().createArrayNode();
		codeScopes.add(getCatchAllCodeScope(analysisProfileName));
		// Put into the extra-properties map, so an existing codeScopes property would be replaced.
		projectConfiguration.setAdditionalProperty("codeScopes", codeScopes);
		return JsonUtils.serializeToJSON(projectConfiguration);
	}

	/**
	 * Returns the profile name and removes the property, or returns null when the property is
	 * absent or null.
	 */
	private static @Nullable String removeAnalysisProfile(ProjectConfigurationHolder projectConfiguration) {
		String profilePropertyName = "profile";
		Object profileProperty = projectConfiguration.getAdditionalProperties()
				.get(profilePropertyName);
		if (profileProperty == null) {
			return null;
		}

		String analysisProfileName = CCSMAssert.checkedCast(profileProperty, String.class);
		projectConfiguration.getAdditionalProperties().remove(profilePropertyName);
		return analysisProfileName;
	}

	/**
	 * Builds a scope named after the default code scope that uses the given profile, with all four
	 * include and exclude lists empty.
	 */
	private static ObjectNode getCatchAllCodeScope(String analysisProfileName) {
		ObjectMapper mapper = JsonUtils.getJsonMapper();
		ObjectNode catchAllCodeScope = mapper.createObjectNode();
		catchAllCodeScope.set("name", mapper.valueToTree(CodeScopeAware.DEFAULT_CODE_SCOPE.name()));
		catchAllCodeScope.set("profile", mapper.valueToTree(analysisProfileName));
		catchAllCodeScope.set("contentIncludes", mapper.createArrayNode());
		catchAllCodeScope.set("contentExcludes", mapper.createArrayNode());
		catchAllCodeScope.set("pathIncludes", mapper.createArrayNode());
		catchAllCodeScope.set("pathExcludes", mapper.createArrayNode());
		return catchAllCodeScope;
	}
}
