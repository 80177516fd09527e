/*
 * Runs after a failed channel query to look for a cached order the channel may already have paid.
 * A status-1 record is checked with the server first. Otherwise, when the stored
 * game-report-complete switch exists and is true, a status-0 record is checked. If neither is
 * found, the original failure is sent to the game on the main thread, and the code and message
 * fields keep the channel's failure for those notify tasks.
 */
package com.zeus.pay.impl.payment;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.pay.impl.payment.order.PayOrderCache;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;
import com.zeus.pay.impl.payment.query.OrderQueryTask;

class RetryQueryTask implements Runnable {
    final ChannelQueryListener queryListener;
    final int code;
    final String message;

    RetryQueryTask(ChannelQueryListener channelQueryListener, int code, String message) {
        this.queryListener = channelQueryListener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // 查询是否存在已经收到渠道支付成功待上报未完成支付订单，但没有收到上报结果
        PayOrderRecord reportingRecord = PayOrderCache.getInstance().findByStatus(1);
        // findByStatus yields a single record, so only one order is checked per run.
        if (reportingRecord != null) {
            // 查询订单并上报服务器
            new OrderQueryTask(reportingRecord.getZeusOrderId(), reportingRecord.getProductId(), 1,
                    new ReportOrderCallback(this, reportingRecord)).start(false);
        } else if (ZeusStorageManager.getInstance().containsKey("zeus_pay_switch_game_report_order_complete")
                && ZeusStorageManager.getInstance().getBoolean("zeus_pay_switch_game_report_order_complete")) {
            // 查询是否存在状态为0的本地订单
            PayOrderRecord payOrderRecord = PayOrderCache.getInstance().findByStatus(0);
            if (payOrderRecord != null) {
                // 查询订单并上报服务器
                new OrderQueryTask(payOrderRecord.getZeusOrderId(), payOrderRecord.getProductId(), 1,
                        new LocalReportOrderCallback(this, payOrderRecord)).start(false);
            } else {
                ZeusSDK.getInstance().runOnMainThread(new NotifyCachedQueryFailedTask(this));
            }
        } else {
            ZeusSDK.getInstance().runOnMainThread(new NotifyQueryFailedTask(this));
        }
    }
}
