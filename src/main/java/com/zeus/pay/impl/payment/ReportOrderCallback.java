/*
 * Handles the server check of a cached order with status 1, which RetryQueryTask finds after the
 * channel query fails. On failure the record is released and the game gets onQueryFailed(12001)
 * with the server's code and message. On success one PayOrderInfo is built from the record and the
 * server's pay amount, and both query success and pay success are logged. The record is then
 * queued to become status 3, and the game gets onQuerySuccess.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;

import java.util.ArrayList;
import java.util.List;

class ReportOrderCallback implements CheckOrderCallback {
            final RetryQueryTask retryTask;
            final PayOrderRecord order;

            ReportOrderCallback(RetryQueryTask retryQueryTask, PayOrderRecord payOrderRecord) {
                this.retryTask = retryQueryTask;
                this.order = payOrderRecord;
            }

            @Override
            public void onFailed(int code, String message) {
                // The release is only posted, so it may still be pending when the game's
                // onQueryFailed runs.
                ZeusSDK.getInstance().post(new ReleaseOrderTask(this));
                OnQueryPayOrderListener listener = this.retryTask.queryListener.listener;
                // 回调游戏结果
                if (listener != null) {
                    listener.onQueryFailed(12001, "code=" + code + ",msg=" + message);
                }
            }

            @Override
            public void onSuccess(CheckOrderResult checkOrderResult) {
                List<PayOrderInfo> payOrderInfos = new ArrayList<>();
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setOrderId(this.order.getOrderId());
                payOrderInfo.setZeusOrderId(this.order.getZeusOrderId());
                payOrderInfo.setChannelOrderId(this.order.getChannelOrderId());
                payOrderInfo.setProductId(this.order.getProductId());
                payOrderInfo.setProductName(this.order.getProductName());
                payOrderInfo.setDeveloperPayload(this.order.getDeveloperPayload());
                // The pay amount comes from the server check result; the other fields come from
                // the cached record.
                payOrderInfo.setPayAmount(checkOrderResult.getPayAmount());
                payOrderInfos.add(payOrderInfo);
                /** 记录日志 */
                this.retryTask.queryListener.manager.logPayEvent("channel_query_success", payOrderInfo, this.order);
                this.retryTask.queryListener.manager.logPayEvent("channel_pay_success", payOrderInfo, this.order);
                // Both log events are recorded before the status update is queued, so they see the
                // record with its status unchanged.
                ZeusSDK.getInstance().post(new MarkOrderCompletedTask(this));
                LogUtils.d(PayManager.TAG, "[onQuerySuccess return] " + payOrderInfos);
                OnQueryPayOrderListener listener = this.retryTask.queryListener.listener;
                if (listener != null) {
                    listener.onQuerySuccess(payOrderInfos);
                }
            }
        }
