/*
 * Wraps a history-query listener: a successful answer is stored in CashOutManager.cachedHistory
 * before it is passed on, while a failure is passed on unchanged.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutHistoryListener;
import com.zeus.cash.api.entity.CashOutOrderInfo;

import java.util.List;

/**
 * Keeps the fetched history in {@link CashOutManager#cachedHistory}, then hands it on.
 */
class HistoryResultListener implements OnQueryCashOutHistoryListener {

    final OnQueryCashOutHistoryListener listener;

    HistoryResultListener(OnQueryCashOutHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<CashOutOrderInfo> orders) {
        // The list is stored before forwarding, so the inner callback already finds it cached;
        // onFailed leaves the earlier cache in place.
        CashOutManager.cachedHistory = orders;
        if (listener != null) {
            listener.onSuccess(orders);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }
}
