package com.zeus.cash.api;

import com.zeus.cash.api.entity.CashOutOrderInfo;

import java.util.List;

/**
 * Result of {@code CashOutManager.queryHistory}; delivered on the main thread.
 */
public interface OnQueryCashOutHistoryListener {

    /**
     * An empty list means the server returned no orders. A malformed answer arrives as onFailed
     * instead.
     */
    void onSuccess(List<CashOutOrderInfo> orders);

    void onFailed(int code, String msg);
}
