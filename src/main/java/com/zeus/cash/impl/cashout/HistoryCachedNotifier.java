/*
 * Main-thread task that gives the listener CashOutManager's cached history, read when run executes
 * rather than when the task is built.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutHistoryListener;

class HistoryCachedNotifier implements Runnable {

    final OnQueryCashOutHistoryListener listener;

    HistoryCachedNotifier(OnQueryCashOutHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onSuccess(CashOutManager.cachedHistory);
        }
    }
}
