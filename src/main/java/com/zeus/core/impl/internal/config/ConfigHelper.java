/*
 * Static holder of the SDK settings as one JSONObject. load reads the bundled asset, lays the
 * optional override file from the app's files folder over it, and replaces the cached object.
 * getConfig loads lazily from the SDK context on first use, and every typed getter reads through
 * it. Both are synchronized and the object is swapped in only at the end, so a reload is never
 * seen half done.
 */
package com.zeus.core.impl.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.sign.FileUtils;
import com.zeus.core.impl.utils.IoUtils;
import com.zeus.log.api.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The SDK settings: the asset {@link #CONFIG_ASSET}, with the keys of {@link #OVERRIDE_FILE} in the
 * app's files folder laid over it (an object value is merged key by key).
 */
public final class ConfigHelper {

    private static final String TAG = "com.zeus.core.impl.internal.config.ConfigHelper";

    public static final String CONFIG_ASSET = "zeus_config.json";

    public static final String OVERRIDE_FILE = "zeus_config_override.json";

    /**
     * Null until the first load; afterwards never null, because a failed load still stores an
     * object.
     */
    private static JSONObject config;

    private ConfigHelper() {
    }

    /**
     * (Re)reads the settings; ZeusSDK calls it at init.
     */
    public static synchronized void load(Context context) {
        // Starts empty, so an unreadable asset leaves empty settings instead of the previous ones.
        JSONObject merged = new JSONObject();
        try {
            merged = new JSONObject(readAsset(context));
            String override = FileUtils.readFile(FileUtils.getFilesDirPath(context) + "/" + OVERRIDE_FILE);
            if (!TextUtils.isEmpty(override)) {
                // If the asset parses but the override is not valid JSON, parsing throws before
                // merging begins, so the asset values are kept.
                merge(merged, new JSONObject(override));
            }
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "[load config error] ", e);
        }
        config = merged;
    }

    /**
     * Nested objects are merged recursively and anything else is replaced, with the base changed
     * in place: base {"a":{"x":1,"y":2},"b":1} with override {"a":{"y":3},"b":[0]} gives
     * {"a":{"x":1,"y":3},"b":[0]}.
     */
    private static void merge(JSONObject base, JSONObject override) throws JSONException {
        Iterator<String> keys = override.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = override.get(key);
            Object old = base.opt(key);
            if (value instanceof JSONObject && old instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) value);
            } else {
                base.put(key, value);
            }
        }
    }

    private static String readAsset(Context context) throws IOException {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream whether reading succeeded or threw.
            IoUtils.close(in);
        }
    }

    public static synchronized JSONObject getConfig() {
        // Before ZeusSDK.init there is no context, so an empty object is returned without being
        // cached, and a later call still loads.
        if (config == null) {
            Context context = ZeusSDK.getInstance().getContext();
            if (context == null) {
                return new JSONObject();
            }
            load(context);
        }
        return config;
    }

    /**
     * Missing keys give "" here and false in getBoolean, never null.
     */
    private static String getString(String key) {
        return getConfig().optString(key, "");
    }

    private static boolean getBoolean(String key) {
        return getConfig().optBoolean(key, false);
    }

    public static String getAppKey() {
        return getString("app_key");
    }

    public static String getAppId() {
        return getString("app_id");
    }

    public static String getAlternateAppKey() {
        return getString("alternate_app_key");
    }

    public static String getAlternateAppId() {
        return getString("alternate_app_id");
    }

    public static boolean isAlternateKeyEnabled() {
        return getBoolean("alternate_key_enabled");
    }

    public static String getChannel() {
        return getString("channel");
    }

    public static String getApiHost() {
        return getString("api_host");
    }

    /**
     * Endpoints live in the nested "api_urls" object; a missing object or key gives "".
     */
    public static String getApiUrl(String key) {
        JSONObject urls = getConfig().optJSONObject("api_urls");
        return urls != null ? urls.optString(key, "") : "";
    }

    public static String getSignKey() {
        return getString("sign_key");
    }

    public static boolean isStrictOrderCheck() {
        return getBoolean("strict_order_check");
    }

    public static boolean isPayExempt() {
        return getBoolean("pay_exempt");
    }

    public static boolean isTestMode() {
        return getBoolean("test_mode");
    }

    public static String getConfigVersion() {
        return getString("config_version");
    }

    public static String getDeviceTag() {
        return getString("device_tag");
    }
}
