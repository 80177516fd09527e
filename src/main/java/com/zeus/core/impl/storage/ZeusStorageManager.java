/*
 * Reads typed values from the settings' "storage" object through one eagerly created singleton.
 */
package com.zeus.core.impl.storage;

import com.zeus.core.impl.internal.config.ConfigHelper;

import org.json.JSONObject;

/**
 * The stored switches and values that the settings' "storage" section hands to the SDK.
 */
public final class ZeusStorageManager {

    private static final ZeusStorageManager INSTANCE = new ZeusStorageManager();

    private ZeusStorageManager() {
    }

    public static ZeusStorageManager getInstance() {
        return INSTANCE;
    }

    private JSONObject storage() {
        // Read anew on every call, so later settings are seen; a missing section acts as an empty
        // object, giving false, false and "" from the three getters.
        JSONObject storage = ConfigHelper.getConfig().optJSONObject("storage");
        return storage != null ? storage : new JSONObject();
    }

    public boolean containsKey(String key) {
        return storage().has(key);
    }

    public boolean getBoolean(String key) {
        return storage().optBoolean(key, false);
    }

    public String getString(String key) {
        // optString returns the text form of values that are not strings, e.g. 5 gives "5".
        return storage().optString(key, "");
    }
}
