/*
 * Task that reports a history query failure with code -4 and a fixed network message; a null
 * listener is skipped.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnQueryCashOutHistoryListener;

class HistoryNoNetworkNotifier implements Runnable {

    final OnQueryCashOutHistoryListener listener;

    HistoryNoNetworkNotifier(OnQueryCashOutHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onFailed(-4, "网络异常");
        }
    }
}
