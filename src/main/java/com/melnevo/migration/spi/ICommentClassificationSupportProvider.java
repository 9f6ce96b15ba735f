package com.melnevo.migration.spi;

import com.melnevo.core.spi.IMelnevoService;

import java.util.Set;

/**
 * SPI to obtain whether comment classification is supported for the given languages.
 */
public interface ICommentClassificationSupportProvider extends IMelnevoService {

    /**
     * The answer covers the whole set of language names passed in.
     */
    boolean isCommentClassificationSupported(Set<String> languageNames);
}
