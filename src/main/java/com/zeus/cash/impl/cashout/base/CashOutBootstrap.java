package com.zeus.cash.impl.cashout.base;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.cash.impl.cashout.CashOutManager;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

/**
 * Start and end of the cash-out module.
 */
public final class CashOutBootstrap {

    private static final String TAG = "com.zeus.cash.impl.cashout.base.CashOutBootstrap";

    private CashOutBootstrap() {
    }

    /**
     * Only logs. A missing signing certificate is a warning, not a failure, so init goes on either
     * way.
     */
    public static void init(Context context) {
        // Cash-out requests are signed with the app's signing certificate digest; without it the
        // sign is made from the order id alone.
        if (TextUtils.isEmpty(AppUtils.getSign(context))) {
            LogUtils.w(TAG, "[cash out init] app signing certificate not found");
        }
        LogUtils.d(TAG, "[cash out init] requests used today: " + CashOutManager.getDailyCount());
    }

    /**
     * Only writes a log line.
     */
    public static void release() {
        LogUtils.d(TAG, "[cash out release]");
    }
}
