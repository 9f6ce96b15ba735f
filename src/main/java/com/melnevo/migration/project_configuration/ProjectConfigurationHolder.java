/*
 * Jackson binding for a project configuration that types only the connectors list and keeps every
 * other top-level property in an insertion-ordered map, so that other properties survive
 * deserialization and reserialization.
 */
package com.melnevo.migration.project_configuration;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melnevo.core.analysis.configuration.index.model.ConnectorConfiguration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectConfigurationHolder {

	/**
	 * Ignored as a property itself. Its entries are written back as top-level properties through
	 * the any-getter.
	 */
	@JsonIgnore
	private final Map<String, Object> additionalProperties = new LinkedHashMap<>();

	@JsonProperty
	private List<ConnectorConfiguration> connectors;

	public List<ConnectorConfiguration> getConnectors() {
		return connectors;
	}

	/**
	 * Receives each JSON property that has no matching field. A repeated name overwrites the
	 * earlier value.
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String property, Object value) {
		additionalProperties.put(property, value);
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}
}
