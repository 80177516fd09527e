package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * 查询已支付未完成订单的回调
 */
public interface OnQueryPayOrderListener {

    void onQuerySuccess(List<PayOrderInfo> payOrderInfos);

    void onQueryFailed(int code, String msg);
}
