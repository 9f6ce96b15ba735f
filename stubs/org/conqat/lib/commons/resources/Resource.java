// Stand-in for the maker's resource class, which can't be had here.
package org.conqat.lib.commons.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/** Stand-in: a class path resource, found with {@link Class#getResource(String)}. */
public class Resource {

	private final URL url;

	private Resource(URL url) {
		this.url = url;
	}

	/** Returns the resource at the path relative to the context class; fails when it is absent. */
	public static Resource of(Class<?> contextClass, String path) {
		return asOptional(contextClass, path)
				.orElseThrow(() -> new IllegalArgumentException("Resource not found: " + path));
	}

	/** Returns the resource at the path relative to the context class, or empty when it is absent. */
	public static Optional<Resource> asOptional(Class<?> contextClass, String path) {
		return Optional.ofNullable(contextClass.getResource(path)).map(Resource::new);
	}

	/** Returns the resource's text, read as UTF-8. */
	public String getContent() {
		try (InputStream stream = url.openStream()) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
