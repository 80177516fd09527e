package com.zeus.cash.api;

import com.zeus.cash.api.entity.CashOutInfo;

/**
 * Result of {@code CashOutManager.cashOut}.
 */
public interface OnCashOutListener {

    /**
     * The server accepted the cash-out order.
     */
    void onSuccess(CashOutInfo info);

    /**
     * The info is the same object the game submitted, so the game can match the failure to its
     * request.
     */
    void onFailed(int code, String msg, CashOutInfo info);
}
