/*
 * Fan-out point between the SDK and its analytics services. Each call rebuilds the list of
 * AnalyticsServiceAdapter entries registered under "analytics_service" and calls the same method
 * on each one in list order. Nothing is cached, so services added to the registry later still
 * receive events. The delay-init helpers read the "reyun" settings object afresh on each call.
 * They use ZeusCache flags so that the activate note and the start note are each written at most
 * once.
 */
package com.zeus.analytics.impl.ifc;

import android.text.TextUtils;

import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.debug.DebugLogger;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands SDK and game events to every registered analytics service, and holds the delay-init
 * rule (settings "reyun": "delay_init", "delay_init_event").
 */
public class ZeusAnalyticsManager {

    private static final String TAG = ZeusAnalyticsManager.class.getName();

    /**
     * Registry key of the service list; entries of any other type in that list are skipped.
     */
    private static final String SERVICE_LIST = "analytics_service";
    /**
     * Cache flags that make each delay-init note a one-time record.
     */
    private static final String DELAY_ACTIVATE_UPLOADED = "zeus_analytics_delay_activate_uploaded";
    private static final String DELAY_START_INIT_UPLOADED = "zeus_analytics_delay_start_init_uploaded";

    /**
     * Returns a new list on each call, empty when the key is absent, so callers can loop without a
     * null check.
     */
    static List<AnalyticsServiceAdapter> getServices() {
        List<AnalyticsServiceAdapter> services = new ArrayList<>();
        List<IService> list = ServiceManager.getInstance().getServiceListMap().get(SERVICE_LIST);
        if (list != null) {
            for (IService service : list) {
                if (service instanceof AnalyticsServiceAdapter) {
                    services.add((AnalyticsServiceAdapter) service);
                }
            }
        }
        return services;
    }

    public static void init() {
        for (AnalyticsServiceAdapter service : getServices()) {
            LogUtils.d(TAG, "[analytics init] " + service.getAnalyticsChannel());
            // There is no guard here against a second call; each call runs every service's init
            // again.
            service.init();
        }
    }

    public static void login(LoginEvent loginEvent) {
        for (AnalyticsServiceAdapter service : getServices()) {
            service.loginEvent(loginEvent);
        }
    }

    public static void payEvent(PayEvent payEvent) {
        for (AnalyticsServiceAdapter service : getServices()) {
            service.payEvent(payEvent);
        }
    }

    public static void adEvent(AdEvent adEvent) {
        for (AnalyticsServiceAdapter service : getServices()) {
            service.adEvent(adEvent);
        }
    }

    public static void customEvent(String eventName) {
        for (AnalyticsServiceAdapter service : getServices()) {
            service.customEvent(eventName);
        }
    }

    public static void customEvent(String eventName, Map<String, String> params) {
        for (AnalyticsServiceAdapter service : getServices()) {
            service.customEvent(eventName, params);
        }
    }

    public static void onLevelStart(String level, String category) {
        for (AnalyticsServiceAdapter service : getServices()) {
            LogUtils.d(TAG, "[onLevelStart] " + level + "," + category + " -> " + service.getAnalyticsChannel());
            service.onLevelStart(level, category);
        }
    }

    public static void onLevelFinish(String level) {
        for (AnalyticsServiceAdapter service : getServices()) {
            LogUtils.d(TAG, "[onLevelFinish] " + level + " -> " + service.getAnalyticsChannel());
            service.onLevelFinish(level);
        }
    }

    public static void onLevelGiveUp(String level) {
        for (AnalyticsServiceAdapter service : getServices()) {
            LogUtils.d(TAG, "[onLevelGiveUp] " + level + " -> " + service.getAnalyticsChannel());
            service.onLevelGiveUp(level);
        }
    }

    public static void destroy() {
        for (AnalyticsServiceAdapter service : getServices()) {
            service.destroy();
        }
    }

    /**
     * Falls back to an empty object, so option lookups return their defaults when the config or
     * the "reyun" object is missing.
     */
    private static JSONObject delaySettings() {
        JSONObject config = ConfigHelper.getConfig();
        JSONObject settings = config != null ? config.optJSONObject("reyun") : null;
        return settings != null ? settings : new JSONObject();
    }

    /**
     * Whether the analytics SDKs wait for the trigger event before their full init.
     */
    public static boolean isSupportDelayInit() {
        // Example: {"reyun":{"delay_init":true}} gives true; a missing key gives false.
        return delaySettings().optBoolean("delay_init", false);
    }

    /**
     * Whether this event is the one that starts a delayed init.
     */
    public static boolean isDelayInitStartInit(String event) {
        // An empty event is rejected first, so it cannot match the empty string that optString
        // returns for a missing "delay_init_event".
        if (!isSupportDelayInit() || TextUtils.isEmpty(event)) {
            return false;
        }
        // The comparison is exact and case-sensitive.
        return event.equals(delaySettings().optString("delay_init_event"));
    }

    /**
     * Records, once per install, that the app was activated while the analytics init waits.
     */
    public static void uploadInitDelayActivateInfo(String extra, String appKey) {
        // This note is written whether or not delay init is enabled.
        if (ZeusCache.getInstance().getBoolean(DELAY_ACTIVATE_UPLOADED)) {
            return;
        }
        // The flag is saved before logging, so a later call returns early even if the logging
        // below fails.
        ZeusCache.getInstance().saveBoolean(DELAY_ACTIVATE_UPLOADED, true);
        String info = "[analytics delay init activate] appKey=" + appKey + ",extra=" + extra
                + ",event=" + delaySettings().optString("delay_init_event");
        LogUtils.i(TAG, info);
        // The note also goes to DebugLogger, next to the regular log.
        DebugLogger.log(info);
    }

    /**
     * Records, once per install, that a delayed init has started; nothing when delay init is off.
     */
    public static void uploadInitDelayStartInitInfo(String extra, String appKey) {
        // The setting is checked first, so with delay init off the flag is never set and the note
        // can still be written once it is turned on.
        if (!isSupportDelayInit() || ZeusCache.getInstance().getBoolean(DELAY_START_INIT_UPLOADED)) {
            return;
        }
        ZeusCache.getInstance().saveBoolean(DELAY_START_INIT_UPLOADED, true);
        String info = "[analytics delay init start] appKey=" + appKey + ",extra=" + extra;
        LogUtils.i(TAG, info);
        DebugLogger.log(info);
    }
}
