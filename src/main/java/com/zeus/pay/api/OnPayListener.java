package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * 支付结果回调
 */
public interface OnPayListener {

    void onPaySuccess(PayOrderInfo payOrderInfo);

    void onPayFailed(int code, String msg);
}
