/*
 * Request callback for a cash-out history query. Parsing happens on the callback's thread, and
 * only the finished list or the failure reaches the listener, through the main thread. Each array
 * element becomes an order through OrderQueryResponseHandler.parseOrder.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutHistoryListener;
import com.zeus.cash.api.entity.CashOutOrderInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's history answer (an array of orders) into a list for the listener, on the main thread.
 */
class HistoryResponseHandler implements RequestCallback {

    final OnQueryCashOutHistoryListener listener;

    HistoryResponseHandler(OnQueryCashOutHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(CashOutManager.tag, "[query cash out history] " + result);
        // The list is filled completely before the post, so the listener never receives a partial
        // list.
        final List<CashOutOrderInfo> orders = new ArrayList<>();
        try {
            // Any parse error, such as a body that is not an array or one bad element, discards
            // the orders parsed so far.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                orders.add(OrderQueryResponseHandler.parseOrder(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            LogUtils.e(CashOutManager.tag, "[query cash out history] bad answer", e);
            // Routed through onFailed, so a bad body reaches the listener on the main thread as
            // code -3, in the same way as a request failure.
            onFailed(-3, "data error.");
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onSuccess(orders);
            }
        });
    }

    @Override
    public void onFailed(final int code, final String msg) {
        LogUtils.e(CashOutManager.tag, "[query cash out history failed] code=" + code + ", msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onFailed(code, msg);
            }
        });
    }
}
