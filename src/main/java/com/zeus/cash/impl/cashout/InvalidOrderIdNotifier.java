/*
 * Task that logs a rejected order id and reports failure code 13002 to the order-query listener
 * when one was given; the order id is used only in the log line.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.log.api.LogUtils;

class InvalidOrderIdNotifier implements Runnable {

    final OnQueryCashOutOrderListener listener;
    final String orderId;

    InvalidOrderIdNotifier(OnQueryCashOutOrderListener listener, String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        LogUtils.e(CashOutManager.tag, "[query cash out order] invalid order id: " + orderId);
        if (listener != null) {
            listener.onFailed(13002, "提现订单id错误");
        }
    }
}
