/*
 * Captures every property of a connector entry through Jackson's any-setter into one
 * insertion-ordered map and writes that same map back through the any-getter, so properties no
 * field names survive a read and write.
 */
package com.melnevo.core.analysis.configuration.index.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

import tools.jackson.databind.JsonNode;

/**
 * One entry of the connectors of a project configuration. Keeps every property it is read with, in order, and writes
 * them back unchanged.
 */
public class ConnectorConfiguration {

	private final Map<String, JsonNode> properties = new LinkedHashMap<>();

	/** Keeps the given property. */
	@JsonAnySetter
	public void setProperty(String name, JsonNode value) {
		// A repeated name replaces the earlier value but keeps its first position.
		properties.put(name, value);
	}

	/** Returns all properties in the order they were read. */
	@JsonAnyGetter
	public Map<String, JsonNode> getProperties() {
		return properties;
	}
}
