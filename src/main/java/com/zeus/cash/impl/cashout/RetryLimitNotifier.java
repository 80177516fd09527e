/*
 * Task that logs the daily cash-out limit and reports code 13005, with the task's order info, to
 * the task's listener if set.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.log.api.LogUtils;

class RetryLimitNotifier implements Runnable {

    final CashOutTask task;

    RetryLimitNotifier(CashOutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LogUtils.e(CashOutManager.tag, "[cash out] daily limit reached");
        if (task.listener != null) {
            task.listener.onFailed(13005, "今日提现次数已达上限，请明天再试", task.info);
        }
    }
}
