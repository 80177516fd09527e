package com.zeus.pay.impl.payment;

import com.zeus.core.impl.base.net.RequestCallback;

class UploadEmptyOrderTask implements Runnable {
    final PayManager manager;
    final RequestCallback callback;

    UploadEmptyOrderTask(PayManager payManager, RequestCallback callback) {
        this.manager = payManager;
        this.callback = callback;
    }

    /**
     * Runs on the main thread; nothing was sent because the order info is empty.
     */
    @Override
    public void run() {
        if (callback != null) {
            callback.onFailed(-1, "[uploadPayOrderInfo failed] orderInfo is empty");
        }
    }
}
