package com.melnevo.migration.spi;

import com.melnevo.core.spi.IMelnevoService;

import java.util.List;

import org.conqat.engine.persistence.index.schema.GlobalStorageSystem;
import org.conqat.engine.persistence.store.StorageException;

/**
 * SPI to obtain information about external findings.
 */
public interface IExternalFindingsProvider extends IMelnevoService {

	/**
	 * Pairs a finding type ID with its name.
	 */
	record FindingType(String typeId, String name) {
	}

	/**
	 * Pairs an external findings group name with its mapping string.
	 */
	record Group(String groupName, String mapping) {
	}

	/**
	 * Gets all external findings groups from the global storage system.
	 */
	List<Group> getGroups(GlobalStorageSystem globalStorageSystem) throws StorageException;

	/**
	 * Gets all external findings types from the global storage system.
	 */
	List<FindingType> getFindingTypes(GlobalStorageSystem globalStorageSystem) throws StorageException;
}
