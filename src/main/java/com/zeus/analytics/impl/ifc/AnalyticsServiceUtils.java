package com.zeus.analytics.impl.ifc;

import android.text.TextUtils;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;

public class AnalyticsServiceUtils {

    private static final String TAG = AnalyticsServiceUtils.class.getName();

    /**
     * The zeus order id is appended to this prefix. For example, order "A1" uses the key
     * "zeus_iap_reported_A1".
     */
    private static final String IAP_REPORTED = "zeus_iap_reported_";

    /**
     * Risk check before a successful payment is reported: true (do not report) when the order id
     * is missing, the price is not positive, or this order was already reported. An order that
     * passes is marked reported.
     */
    public static boolean iapEventLimit(PayEvent payEvent) {
        // A price of 0 or below counts as invalid. For example, a price of 600 fen passes this
        // check.
        if (payEvent == null || TextUtils.isEmpty(payEvent.getZeusOrderId()) || payEvent.getPrice() <= 0) {
            LogUtils.w(TAG, "[iap event limit] invalid " + payEvent);
            return true;
        }
        String key = IAP_REPORTED + payEvent.getZeusOrderId();
        if (ZeusCache.getInstance().getBoolean(key)) {
            LogUtils.w(TAG, "[iap event limit] reported before " + payEvent.getZeusOrderId());
            return true;
        }
        // The order is marked here, before any report is sent. A later call for the same order
        // returns true even if that report never went out.
        ZeusCache.getInstance().saveBoolean(key, true);
        return false;
    }
}
