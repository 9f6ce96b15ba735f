package com.melnevo.core.spi;

/** Marker interface of the services that the server hands in to this library. */
public interface IMelnevoService {
}
