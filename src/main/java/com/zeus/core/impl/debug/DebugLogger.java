package com.zeus.core.impl.debug;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * Extra diagnostics (failed requests, refused payments) written only in debug mode.
 */
public class DebugLogger {

    private static final String TAG = "com.zeus.core.impl.debug.DebugLogger";

    /**
     * Debug mode is read on each call; outside it nothing is written.
     */
    public static void log(String msg) {
        if (ZeusSDK.getInstance().isDebugMode()) {
            LogUtils.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (ZeusSDK.getInstance().isDebugMode()) {
            LogUtils.e(TAG, msg);
        }
    }
}
