/*
 * Task that logs a device/server date mismatch and reports code 13006, together with the task's
 * order info, to the task's listener when present.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.log.api.LogUtils;

class TimeErrorNotifier implements Runnable {

    final CashOutTask task;

    TimeErrorNotifier(CashOutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LogUtils.e(CashOutManager.tag, "[cash out] device date differs from the server date");
        if (task.listener != null) {
            task.listener.onFailed(13006, "系统时间错误，请校准手机时间后重试", task.info);
        }
    }
}
