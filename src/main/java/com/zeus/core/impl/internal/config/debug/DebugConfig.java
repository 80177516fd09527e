/*
 * Reads the "debug_pay" setting fresh on each call; an absent key means false.
 */
package com.zeus.core.impl.internal.config.debug;

import com.zeus.core.impl.internal.config.ConfigHelper;

public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebugPay() {
        return ConfigHelper.getConfig().optBoolean("debug_pay", false);
    }
}
