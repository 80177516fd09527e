package com.zeus.analytics.impl.ifc.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings an analytics service is started with, as string values by key.
 */
public class AnalyticsParams {

    /**
     * Values are stored as strings. Putting the same key again replaces its value.
     */
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns null when the key is not set.
     */
    public String getString(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        // Prints the map in HashMap order, e.g. "AnalyticsParams{appkey=x}".
        return "AnalyticsParams" + params;
    }
}
