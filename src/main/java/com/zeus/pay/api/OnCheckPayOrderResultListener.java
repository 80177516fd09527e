package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderResult;

/**
 * 服务器订单校验结果回调
 */
public interface OnCheckPayOrderResultListener {

    void onCheckSuccess(PayOrderResult payOrderResult);

    void onCheckFailed(int code, String msg);
}
