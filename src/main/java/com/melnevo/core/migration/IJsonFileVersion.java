package com.melnevo.core.migration;

/**
 * The type of the version enums of JSON configuration files.
 *
 * @param <C> the context the migrations of the file get
 */
public interface IJsonFileVersion<C> {
}
