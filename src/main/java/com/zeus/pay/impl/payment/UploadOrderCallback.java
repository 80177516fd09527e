/*
 * Logs the server response to an order upload: a debug line on success, and a warning with the
 * code and message on failure. Nothing else reacts to either result.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

class UploadOrderCallback implements RequestCallback {
    final PayManager manager;

    UploadOrderCallback(PayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d(PayManager.TAG, "[uploadPayOrderInfo onSuccess] " + response);
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.w(PayManager.TAG, "[uploadPayOrderInfo onFailed] code=" + code + ",msg=" + msg);
    }
}
