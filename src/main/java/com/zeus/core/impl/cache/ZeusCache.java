package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * Persistent key/value store over the SharedPreferences file "zeus_cache" of the SDK context.
 * Every value is kept as a string, so getString on a key saved with any type gives its text
 * (callers test "was it ever saved" with a non-empty getString). Missing or unreadable values
 * give "", 0, false, 0f.
 */
public class ZeusCache {

    private static final String TAG = "com.zeus.core.impl.cache.ZeusCache";

    private static final String PREFS_NAME = "zeus_cache";

    private static final ZeusCache INSTANCE = new ZeusCache();

    private ZeusCache() {
    }

    public static ZeusCache getInstance() {
        return INSTANCE;
    }

    /**
     * Before ZeusSDK.init the context is null, so reads give defaults and saves are dropped.
     */
    private SharedPreferences prefs() {
        Context context = ZeusSDK.getInstance().getContext();
        if (context == null) {
            LogUtils.w(TAG, "[cache] sdk context is null");
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return "";
        }
        // Reading through getAll turns a value stored under another type into text rather than
        // throwing ClassCastException.
        Object value = prefs.getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public void saveString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk later, but a read in this process sees the value at once.
            prefs.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key) {
        try {
            // Trimmed, so " 5" gives 5; text that is not a number, such as "abc", gives 0.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveInt(String key, int value) {
        saveString(key, String.valueOf(value));
    }

    public boolean getBoolean(String key) {
        // Anything but "true", in any case, gives false.
        return Boolean.parseBoolean(getString(key).trim());
    }

    public void saveBoolean(String key, boolean value) {
        saveString(key, String.valueOf(value));
    }

    public float getFloat(String key) {
        try {
            return Float.parseFloat(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public void saveFloat(String key, float value) {
        saveString(key, String.valueOf(value));
    }
}
