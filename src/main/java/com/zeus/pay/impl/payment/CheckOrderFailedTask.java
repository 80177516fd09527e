/*
 * A Runnable that, when run, reports failure code -4 with a network-unavailable message to the
 * check-order callback; it does nothing if the callback is null.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.base.net.CheckOrderCallback;

class CheckOrderFailedTask implements Runnable {
    final PayManager payManager;
    final CheckOrderCallback callback;

    CheckOrderFailedTask(PayManager payManager, CheckOrderCallback callback) {
        this.payManager = payManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFailed(-4, "[queryOrderResult failed] network unavailable");
        }
    }
}
