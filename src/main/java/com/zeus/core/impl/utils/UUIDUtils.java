package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Keeps one random id per installation.
 */
public class UUIDUtils {

    private static final String PREFS_NAME = "zeus_cache";

    private static final String KEY_UUID = "zeus_uuid";

    /**
     * Memory cache for the process. Access goes through the synchronized getter, so only one id is
     * ever made.
     */
    private static String uuid;

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * the life of the installation.
     */
    public static synchronized String getUUID(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString();
            // apply writes in the background. Later calls in this process read the cached field,
            // so they do not depend on the write having finished.
            prefs.edit().putString(KEY_UUID, stored).apply();
        }
        uuid = stored;
        return uuid;
    }
}
