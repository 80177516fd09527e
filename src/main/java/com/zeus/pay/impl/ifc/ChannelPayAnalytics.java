package com.zeus.pay.impl.ifc;

import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.log.api.LogUtils;

/**
 * 把支付事件交给统计服务
 */
public final class ChannelPayAnalytics {

    private static final String TAG = "com.zeus.pay.impl.ifc.ChannelPayAnalytics";

    private ChannelPayAnalytics() {
    }

    public static void analytics(PayEvent payEvent) {
        if (payEvent == null) {
            return;
        }
        LogUtils.d(TAG, "[pay analytics] " + payEvent);
        ZeusAnalyticsManager.payEvent(payEvent);
    }
}
