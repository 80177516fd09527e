package com.zeus.pay.impl.payment;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;

/**
 * Hands the checked server answer to the caller on the main thread, like the failures that
 * queryOrderResult reports itself.
 */
class QueryOrderCallbackForwarder implements CheckOrderCallback {
    final PayManager payManager;
    final CheckOrderCallback callback;

    QueryOrderCallbackForwarder(PayManager payManager, CheckOrderCallback callback) {
        this.payManager = payManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final CheckOrderResult result) {
        LogUtils.d(PayManager.TAG, "[queryOrderResult onSuccess] " + result);
        if (callback == null) {
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void onFailed(final int code, final String msg) {
        LogUtils.w(PayManager.TAG, "[queryOrderResult onFailed] code=" + code + ",msg=" + msg);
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
