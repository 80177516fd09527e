/*
 * Runs when ZeusSDK.post executes it after cashOut has validated a request. It rejects the request
 * when network and local time fall on different days or when today's count has reached five;
 * otherwise it counts the attempt and sends the JSON.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.cash.api.OnCashOutListener;
import com.zeus.cash.api.entity.CashOutInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.network.RequestLogTags;
import com.zeus.core.impl.utils.DateUtils;

class CashOutTask implements Runnable {

    final OnCashOutListener listener;
    final CashOutInfo info;
    final String requestJson;

    CashOutTask(OnCashOutListener listener, CashOutInfo info, String requestJson) {
        this.listener = listener;
        this.info = info;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        long currentNetTime = DateUtils.getCurrentNetTime();
        long localTimeMillis = System.currentTimeMillis();
        // The day comparison runs only when both times are positive, so an unavailable network
        // time skips it.
        if (currentNetTime > 0 && localTimeMillis > 0
                && DateUtils.getDateOfYearMonthDay(currentNetTime) != DateUtils.getDateOfYearMonthDay(localTimeMillis)) {
            //系统时间错误
            ZeusSDK.getInstance().runOnMainThread(new TimeErrorNotifier(this));
            return;
        }
        int timesLimit = 5;
        int times = CashOutManager.getDailyCount();
        if (times >= timesLimit) {
            //超额提现
            ZeusSDK.getInstance().runOnMainThread(new RetryLimitNotifier(this));
            return;
        }
        // The count is raised and saved before the request is sent, so a failed request still uses
        // one of today's five attempts.
        times++;
        CashOutManager.saveDailyCount(times);
        CashOutManager.requesting = true;
        RequestLogTags.requestCashOut(requestJson, new CashOutResponseHandler(this));
    }
}
