package com.zeus.pay.impl.payment;

import com.zeus.core.impl.base.net.CheckOrderCallback;

class QueryOrderEmptyTask implements Runnable {
    final PayManager payManager;
    final CheckOrderCallback callback;

    QueryOrderEmptyTask(PayManager payManager, CheckOrderCallback callback) {
        this.payManager = payManager;
        this.callback = callback;
    }

    /**
     * Runs on the main thread; no request is sent without an order id.
     */
    @Override
    public void run() {
        if (callback != null) {
            callback.onFailed(-1, "[queryOrderResult failed] orderId is empty");
        }
    }
}
