/*
 * Network callback for a single cash-out order query: the response body is parsed into a
 * CashOutOrderInfo, and either that result or a failure is handed to the listener through
 * ZeusSDK.runOnMainThread, which runs it at once when already on the main thread. Both paths log
 * with the order id.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.cash.api.entity.CashOutOrderInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

/**
 * Turns the server's order answer into a {@link CashOutOrderInfo} for the listener, on the main thread.
 */
class OrderQueryResponseHandler implements RequestCallback {

    final OnQueryCashOutOrderListener listener;
    final String orderId;

    OrderQueryResponseHandler(OnQueryCashOutOrderListener listener, String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    /**
     * Absent keys give the JSON defaults (empty string, 0), so a well-formed body without these
     * fields still yields an order; the server's "amount" goes into the cash field.
     */
    static CashOutOrderInfo parseOrder(JSONObject json) {
        CashOutOrderInfo info = new CashOutOrderInfo();
        info.setOrderId(json.optString("orderId"));
        info.setCash(json.optInt("amount"));
        info.setStatus(json.optInt("status"));
        info.setCreateTime(json.optLong("createTime"));
        return info;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(CashOutManager.tag, "[query cash out order] " + orderId + ": " + result);
        final CashOutOrderInfo info;
        try {
            info = parseOrder(new JSONObject(result));
        } catch (Exception e) {
            LogUtils.e(CashOutManager.tag, "[query cash out order] bad answer", e);
            // Malformed JSON is sent down the ordinary failure path with code -3, so the listener
            // still hears a single failure instead of nothing.
            onFailed(-3, "data error.");
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onSuccess(info);
            }
        });
    }

    @Override
    public void onFailed(final int code, final String msg) {
        LogUtils.e(CashOutManager.tag, "[query cash out order failed] " + orderId + ", code=" + code + ", msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onFailed(code, msg);
            }
        });
    }
}
