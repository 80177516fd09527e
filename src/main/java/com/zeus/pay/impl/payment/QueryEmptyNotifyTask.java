/*
 * Reports onQueryFailed(12001, "PayOrderInfo is null") on the main thread when the channel query
 * succeeded but returned a null or empty list.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.api.OnQueryPayOrderListener;

class QueryEmptyNotifyTask implements Runnable {
        final ChannelQueryListener queryListener;

        QueryEmptyNotifyTask(ChannelQueryListener channelQueryListener) {
            this.queryListener = channelQueryListener;
        }

        @Override
        public void run() {
            OnQueryPayOrderListener listener = this.queryListener.listener;
            // 回调游戏返回结果
            if (listener != null) {
                listener.onQueryFailed(12001, "PayOrderInfo is null");
            }
        }
    }
