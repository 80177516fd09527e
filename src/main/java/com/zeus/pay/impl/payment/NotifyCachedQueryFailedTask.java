/*
 * Reports onQueryFailed(12001) to the game on the main thread when the game-report-complete switch
 * is on but no cached record has status 0. It reuses the original channel code and message held by
 * RetryQueryTask.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.api.OnQueryPayOrderListener;

class NotifyCachedQueryFailedTask implements Runnable {
        final RetryQueryTask retryTask;

        NotifyCachedQueryFailedTask(RetryQueryTask retryQueryTask) {
            this.retryTask = retryQueryTask;
        }

        @Override
        public void run() {
            // 回调查单失败
            OnQueryPayOrderListener listener = this.retryTask.queryListener.listener;
            if (listener != null) {
                listener.onQueryFailed(12001, "code=" + this.retryTask.code + ",msg=" + this.retryTask.message);
            }
        }
    }
