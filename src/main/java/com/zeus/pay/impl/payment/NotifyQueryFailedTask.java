/*
 * Reports onQueryFailed(12001) on the main thread when no status-1 record exists and the
 * game-report-complete switch is off or unset. It passes along the channel's failure code and
 * message.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.api.OnQueryPayOrderListener;

class NotifyQueryFailedTask implements Runnable {
        final RetryQueryTask retryTask;

        NotifyQueryFailedTask(RetryQueryTask retryQueryTask) {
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
