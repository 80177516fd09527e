package com.zeus.core.impl.utils;

import com.zeus.log.api.LogUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for finally blocks.
 */
public class IoUtils {

    private static final String TAG = "com.zeus.core.impl.utils.IoUtils";

    /**
     * Closes quietly; null is ignored and a failure is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is caught here. A runtime exception from close still reaches the
            // caller.
            closeable.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "[close error] ", e);
        }
    }
}
