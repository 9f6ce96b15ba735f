// Stand-in for the maker's JSON utilities, which can't be had here: hands all work on to Jackson.
package org.conqat.engine.commons.util;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.conqat.lib.commons.utils.UtilsInstantiationNotSupportedException;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/** Stand-in: reads and writes JSON with one shared Jackson mapper. */
public final class JsonUtils {

	/** Writes no null property of a bean, so that no property the input lacked is added. */
	private static final ObjectMapper MAPPER = JsonMapper.builder()
			.changeDefaultPropertyInclusion(inclusion -> inclusion.withValueInclusion(JsonInclude.Include.NON_NULL))
			.build();

	private JsonUtils() {
		throw new UtilsInstantiationNotSupportedException();
	}

	/** Returns the shared mapper. */
	public static ObjectMapper getJsonMapper() {
		return MAPPER;
	}

	/** Parses the JSON text to a tree. */
	public static JsonNode deserializeFromJson(String json) throws JsonSerializationException {
		try {
			return MAPPER.readTree(json);
		} catch (JacksonException e) {
			throw new JsonSerializationException(e);
		}
	}

	/** Parses the JSON text to the given type. */
	public static <T> T deserializeFromJson(String json, Class<T> type) throws JsonSerializationException {
		try {
			return MAPPER.readValue(json, type);
		} catch (JacksonException e) {
			throw new JsonSerializationException(e);
		}
	}

	/** Writes the object as JSON text. */
	public static String serializeToJSON(Object object) throws JsonSerializationException {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JacksonException e) {
			throw new JsonSerializationException(e);
		}
	}
}
