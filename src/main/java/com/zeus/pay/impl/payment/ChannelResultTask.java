/*
 * Turns the channel's successful query results into PayOrderInfo entries for the game, reporting
 * each payment not yet handled and marking its cached record. It runs through ZeusSDK.post, then
 * hands the collected list to QuerySuccessNotifyTask on the main thread.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;
import com.zeus.pay.impl.payment.order.PayOrderCache;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

import java.util.ArrayList;
import java.util.List;

class ChannelResultTask implements Runnable {
        final ChannelQueryListener queryListener;
        final List<ChannelPayResult> channelPayResults;

        ChannelResultTask(ChannelQueryListener channelQueryListener, List<ChannelPayResult> channelPayResults) {
            this.queryListener = channelQueryListener;
            this.channelPayResults = channelPayResults;
        }

        @Override
        public void run() {
            /** 渠道支付成功，获取并解析支付结果 */
            List<PayOrderInfo> payOrderInfos = new ArrayList<>();
            // A result whose cached record has any status other than 1 is skipped. This keeps an
            // order already set to 3 from being reported and logged again if the channel returns
            // it a second time.
            for (ChannelPayResult channelPayResult : this.channelPayResults) {
                // Matching uses the Zeus order id. A result with no cached record is still
                // processed, with a null record passed to logging.
                PayOrderRecord payOrderRecord = PayOrderCache.getInstance().findByZeusOrderId(channelPayResult.getZeusOrderId());
                // 本地无记录或记录状态为1时才处理
                if (payOrderRecord == null || payOrderRecord.getStatus() == 1) {
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setOrderId(channelPayResult.getOrderId());
                    payOrderInfo.setZeusOrderId(channelPayResult.getZeusOrderId());
                    payOrderInfo.setChannelOrderId(channelPayResult.getChannelOrderId());
                    payOrderInfo.setProductId(channelPayResult.getProductId());
                    payOrderInfo.setProductName(channelPayResult.getProductName());
                    payOrderInfo.setDeveloperPayload(channelPayResult.getDeveloperPayload());
                    // The amount comes from the channel result's price, not from the cached
                    // record.
                    payOrderInfo.setPayAmount(channelPayResult.getPrice());
                    payOrderInfos.add(payOrderInfo);
                    /** 上报支付订单 */
                    this.queryListener.manager.reportChannelPayResult(channelPayResult);
                    /** 记录日志 */
                    this.queryListener.manager.logPayEvent("channel_query_success", payOrderInfo, payOrderRecord);
                    this.queryListener.manager.logPayEvent("channel_pay_success", payOrderInfo, payOrderRecord);
                    if (payOrderRecord != null) {
                        // Status 3 is written back only when a record exists; results unknown to
                        // the cache leave nothing to update.
                        payOrderRecord.setStatus(3);
                        PayOrderCache.getInstance().update(payOrderRecord);
                    }
                }
            }
            // The list may be empty if every result was skipped; QuerySuccessNotifyTask turns that
            // case into onQueryFailed.
            ZeusSDK.getInstance().runOnMainThread(new QuerySuccessNotifyTask(this, payOrderInfos));
        }
    }
