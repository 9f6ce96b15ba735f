package com.melnevo.migration.spi;

import com.melnevo.core.spi.IMelnevoService;

import java.util.List;

import org.conqat.engine.persistence.index.schema.GlobalStorageSystem;
import org.conqat.engine.persistence.store.StorageException;

/**
 * SPI to obtain historic versions of analysis profile JSON files.
 */
public interface IAnalysisProfileHistoryProvider extends IMelnevoService {

	/**
	 * Get the history of the given analysis profile JSON file as a list of Strings.
	 */
	List<String> getProfileJsonHistory(GlobalStorageSystem globalStorageSystem, String path) throws StorageException;
}
