package com.zeus.core.impl;

import com.zeus.analytics.impl.ifc.AnalyticsChannel;
import com.zeus.core.impl.base.LogResult;
import com.zeus.log.api.LogUtils;

/**
 * Logs the progress of each analytics channel (init started, done, failed), in debug mode only.
 */
public class DebugLogManager {

    private static final String TAG = "com.zeus.core.impl.DebugLogManager";

    /**
     * Debug mode is read on each call. ERROR goes to the error log; UNKNOWN and OK go to the debug
     * log.
     */
    public static void log(AnalyticsChannel channel, LogResult result, String msg) {
        if (!ZeusSDK.getInstance().isDebugMode()) {
            return;
        }
        String line = "[" + channel + "] [" + result + "] " + msg;
        if (result == LogResult.ERROR) {
            LogUtils.e(TAG, line);
        } else {
            LogUtils.d(TAG, line);
        }
    }
}
