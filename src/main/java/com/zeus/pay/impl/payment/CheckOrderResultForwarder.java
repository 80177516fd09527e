/*
 * Adapts the result of an order check to the public listener. A failure passes its code and
 * message through unchanged. A success copies the order id, order time, product id, pay amount,
 * timestamp and signature into a new PayOrderResult. Both outcomes are logged under PayManager's
 * tag before the null check, so with no listener the result is only logged.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnCheckPayOrderResultListener;
import com.zeus.pay.api.entity.PayOrderResult;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;

class CheckOrderResultForwarder implements CheckOrderCallback {
    final PayManager payManager;
    final OnCheckPayOrderResultListener listener;

    CheckOrderResultForwarder(PayManager payManager, OnCheckPayOrderResultListener listener) {
        this.payManager = payManager;
        this.listener = listener;
    }

    @Override
    public void onFailed(int code, String message) {
        LogUtils.e(PayManager.TAG, "[checkPayOrderResult onFailed] code=" + code + ",msg=" + message);
        if (listener != null) {
            listener.onCheckFailed(code, message);
        }
    }

    @Override
    public void onSuccess(CheckOrderResult checkOrderResult) {
        LogUtils.d(PayManager.TAG, "[checkPayOrderResult onSuccess] " + checkOrderResult);
        if (listener != null) {
            // A fresh public PayOrderResult is built so the listener receives the API entity
            // rather than the internal CheckOrderResult.
            PayOrderResult payOrderResult = new PayOrderResult();
            payOrderResult.setOrderId(checkOrderResult.getOrderId());
            payOrderResult.setOrderTime(checkOrderResult.getOrderTime());
            payOrderResult.setProductId(checkOrderResult.getProductId());
            payOrderResult.setPayAmount(checkOrderResult.getPayAmount());
            payOrderResult.setTimestamp(checkOrderResult.getTimestamp());
            payOrderResult.setSign(checkOrderResult.getSign());
            listener.onCheckSuccess(payOrderResult);
        }
    }
}
