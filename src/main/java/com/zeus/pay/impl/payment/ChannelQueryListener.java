/*
 * Routes the channel's order-query result to follow-up tasks that end in a call to the game's
 * OnQueryPayOrderListener. A failure goes to RetryQueryTask to look for cached orders. A non-empty
 * list goes to ChannelResultTask. A null or empty list goes straight to QueryEmptyNotifyTask on
 * the main thread. The two fields are read by those tasks rather than used here.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.impl.ifc.OnQueryPayOrderInfoListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

import java.util.List;

class ChannelQueryListener implements OnQueryPayOrderInfoListener {

    final PayManager manager;
    final OnQueryPayOrderListener listener;

    ChannelQueryListener(PayManager manager, OnQueryPayOrderListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onQueryFailed(int code, String msg) {
        // 渠道查单失败
        LogUtils.w(PayManager.TAG, "[onQueryFailed] code=" + code + ",msg=" + msg);
        // 重新查询一次是否存在已经收到渠道支付成功待查单订单，但没有收到上报结果
        ZeusSDK.getInstance().post(new RetryQueryTask(this, code, msg));
    }

    @Override
    public void onQuerySuccess(List<ChannelPayResult> channelPayResults) {
        LogUtils.d(PayManager.TAG, "[onQuerySuccess] " + channelPayResults);
        if (channelPayResults != null && channelPayResults.size() > 0) {
            // 支付成功并获取渠道订单详细信息
            ZeusSDK.getInstance().post(new ChannelResultTask(this, channelPayResults));
        } else {
            // A null list and an empty one both end in onQueryFailed with code 12001, so the game
            // always gets a callback.
            ZeusSDK.getInstance().runOnMainThread(new QueryEmptyNotifyTask(this));
        }
    }
}
