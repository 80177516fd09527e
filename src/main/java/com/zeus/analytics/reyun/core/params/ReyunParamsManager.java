/*
 * Copies the "reyun" object of the app config into a static AnalyticsParams, turning each value
 * into a string, and hands that copy out until the next read. initAnalyticsParams must run before
 * getAnalyticsParams, which returns null until then.
 */
package com.zeus.analytics.reyun.core.params;

import android.content.Context;

import com.zeus.analytics.impl.ifc.entity.AnalyticsParams;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reyun settings: the "reyun" object of the app settings.
 */
public class ReyunParamsManager {

    private static final String TAG = ReyunParamsManager.class.getName();

    /**
     * Replaced whole on each read, never merged. It is null before the first read and after a read
     * that finds no "reyun" object.
     */
    private static AnalyticsParams sParams;

    /**
     * Reads the settings again; without a "reyun" object the params stay null.
     */
    public static void initAnalyticsParams(Context context) {
        JSONObject config = ConfigHelper.getConfig();
        JSONObject reyun = config != null ? config.optJSONObject("reyun") : null;
        if (reyun == null) {
            LogUtils.w(TAG, "[reyun params] not found");
            sParams = null;
            return;
        }
        AnalyticsParams params = new AnalyticsParams();
        Iterator<String> keys = reyun.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and booleans into text (true becomes "true"), and nested
            // objects become their JSON text.
            params.put(key, reyun.optString(key));
        }
        LogUtils.d(TAG, "[reyun params] " + params);
        // Assigned only after every key has been copied.
        sParams = params;
    }

    public static AnalyticsParams getAnalyticsParams() {
        return sParams;
    }
}
