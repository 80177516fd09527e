package com.zeus.pay.impl;

import com.zeus.core.impl.debug.DebugLogger;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * 支付结果日志（logcat 与调试日志）
 */
public final class PayLogger {

    private static final String TAG = "com.zeus.pay.impl.PayLogger";

    private PayLogger() {
    }

    public static void logFailure(String msg) {
        LogUtils.e(TAG, "[pay failed] " + msg);
        DebugLogger.logError("[pay failed] " + msg);
    }

    public static void logSuccess(PayOrderInfo payOrderInfo) {
        LogUtils.i(TAG, "[pay success] " + payOrderInfo);
        DebugLogger.log("[pay success] " + payOrderInfo);
    }

    public static void logOrderComplete(PayOrderInfo payOrderInfo) {
        LogUtils.i(TAG, "[report order complete] " + payOrderInfo);
        DebugLogger.log("[report order complete] " + payOrderInfo);
    }
}
