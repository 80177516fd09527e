package com.zeus.core.impl.base;

/**
 * Marker of everything that ServiceManager creates from the settings.
 */
public interface IService {
}
