/*
 * Checks that unparsable text such as "{" comes out as MigrationException even when no migration
 * runs.
 */
package com.melnevo.core.migration;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Tests of {@link JsonMigrator}. */
class JsonMigratorTest {

	@Test
	void unparsableJsonThrows() {
		assertThrows(MigrationException.class, () -> new JsonMigrator(List.of()).migrate("{"));
	}
}
