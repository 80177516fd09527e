/*
 * Game-facing analytics facade. One eagerly built instance passes custom events and level progress
 * straight to ZeusAnalyticsManager, which fans them out to the registered services. It keeps no
 * state and makes no checks of its own.
 */
package com.zeus.analytics.api;

import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;

import java.util.Map;

/**
 * The game's analytics entry: every call goes to each registered analytics service.
 */
public class ZeusAnalytics {

    private static final ZeusAnalytics INSTANCE = new ZeusAnalytics();

    public static ZeusAnalytics getInstance() {
        return INSTANCE;
    }

    public void customEvent(String eventName) {
        ZeusAnalyticsManager.customEvent(eventName);
    }

    public void customEvent(String eventName, Map<String, String> params) {
        ZeusAnalyticsManager.customEvent(eventName, params);
    }

    public void onLevelStart(String level, String category) {
        ZeusAnalyticsManager.onLevelStart(level, category);
    }

    public void onLevelFinish(String level) {
        ZeusAnalyticsManager.onLevelFinish(level);
    }

    public void onLevelGiveUp(String level) {
        ZeusAnalyticsManager.onLevelGiveUp(level);
    }
}
