/*
 * Delivers ChannelResultTask's collected orders to the game on the main thread. A non-empty list
 * goes to onQuerySuccess. An empty list, which happens when every channel result was skipped, is
 * reported as onQueryFailed with code 12001.
 */
package com.zeus.pay.impl.payment;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

class QuerySuccessNotifyTask implements Runnable {
        final ChannelResultTask resultTask;
        final List<PayOrderInfo> payOrderInfos;

        QuerySuccessNotifyTask(ChannelResultTask channelResultTask, List<PayOrderInfo> payOrderInfos) {
            this.resultTask = channelResultTask;
            this.payOrderInfos = payOrderInfos;
        }

        @Override
        public void run() {
            if (this.payOrderInfos.size() > 0) {
                OnQueryPayOrderListener listener = this.resultTask.queryListener.listener;
                // 回调游戏结果
                if (listener != null) {
                    listener.onQuerySuccess(this.payOrderInfos);
                    // The return is logged only when a listener exists, and only after the game's
                    // callback has returned.
                    LogUtils.d(PayManager.TAG, "[onQuerySuccess return] " + this.payOrderInfos);
                }
            } else {
                OnQueryPayOrderListener listener = this.resultTask.queryListener.listener;
                // 回调游戏结果
                if (listener != null) {
                    listener.onQueryFailed(12001, "PayOrderInfo is null");
                }
            }
        }
    }
