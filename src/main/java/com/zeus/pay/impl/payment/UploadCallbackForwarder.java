package com.zeus.pay.impl.payment;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * Hands the upload answer to the caller's callback on the main thread, like the failures that
 * uploadPayOrderInfo reports itself.
 */
class UploadCallbackForwarder implements RequestCallback {
    final PayManager manager;
    final RequestCallback callback;

    UploadCallbackForwarder(PayManager payManager, RequestCallback callback) {
        this.manager = payManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String response) {
        LogUtils.d(PayManager.TAG, "[uploadPayOrderInfo response] " + response);
        if (callback == null) {
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void onFailed(final int code, final String msg) {
        LogUtils.w(PayManager.TAG, "[uploadPayOrderInfo failed] code=" + code + ",msg=" + msg);
        if (callback == null) {
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, msg);
            }
        });
    }
}
