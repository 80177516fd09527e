package com.zeus.cash.api;

import com.zeus.cash.api.entity.CashOutOrderInfo;

/**
 * Result of {@code CashOutManager.queryOrder}; delivered on the main thread.
 */
public interface OnQueryCashOutOrderListener {

    /**
     * Callers should compare status with the server's codes, for example 1 for paid out.
     */
    void onSuccess(CashOutOrderInfo orderInfo);

    void onFailed(int code, String msg);
}
