/*
 * Task that logs an order query made without network and reports failure code -4 to the
 * order-query listener when one is set; the order id appears only in the log.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.log.api.LogUtils;

class OrderNoNetworkNotifier implements Runnable {

    final OnQueryCashOutOrderListener listener;
    final String orderId;

    OrderNoNetworkNotifier(OnQueryCashOutOrderListener listener, String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        LogUtils.e(CashOutManager.tag, "[query cash out order] no network, orderId=" + orderId);
        if (listener != null) {
            listener.onFailed(-4, "网络异常");
        }
    }
}
