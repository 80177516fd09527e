// Stand-in for the app store billing SDK behind the "pay_service" (the channel pay plugin).
// It answers unpaid; only a test's own call (setPaidForTest) makes it answer paid.
// A paid order is added to the month's paid total (PayAmountRecorder), as the channel plugin does,
// and it reports "channel_call_pay" and "channel_pay_success" to analytics (ChannelPayAnalytics).
package com.zeus.stub.pay;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.core.impl.internal.stats.PayAmountRecorder;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.ifc.OnQueryPayOrderInfoListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.payment.order.PayOrderCache;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingPayService implements IPayService {

    private static final String TAG = "com.zeus.stub.pay.BillingPayService";

    /**
     * The code of an unfinished purchase (the player did not pay).
     */
    public static final int CODE_NOT_PAID = 1;

    private static final AtomicInteger SEQ = new AtomicInteger();

    private static volatile boolean paid;

    private static volatile int queryFailCode;

    /**
     * Paid purchases not yet reported complete.
     */
    private static final List<ChannelPayResult> PAID_ORDERS = new ArrayList<>();

    public BillingPayService() {
    }

    /**
     * Test-only: true makes the next purchases succeed.
     */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Test-only: a non-zero code makes the purchase query fail with it (billing unavailable).
     */
    public static void setQueryFailedForTest(int code) {
        queryFailCode = code;
    }

    /**
     * Test-only: answers unpaid again, with no query failure and no paid purchases kept.
     */
    public static void resetForTest() {
        paid = false;
        queryFailCode = 0;
        synchronized (PAID_ORDERS) {
            PAID_ORDERS.clear();
        }
    }

    @Override
    public void pay(PayParams payParams, OnPayListener listener) {
        String zeusOrderId = "Z" + System.currentTimeMillis() + SEQ.incrementAndGet();
        String channelOrderId = "BILL." + zeusOrderId;
        LogUtils.d(TAG, "[billing pay] " + zeusOrderId + " " + payParams);
        PayOrderRecord record = new PayOrderRecord(zeusOrderId, payParams.getOrderId(), channelOrderId,
                payParams.getProductId(), payParams.getProductName(), payParams.getProductDesc(),
                payParams.getProductCategory(), payParams.getPayScene(), payParams.getPrice(),
                payParams.getDeveloperPayload(), System.currentTimeMillis(), 0);
        PayOrderCache.getInstance().insert(record);
        analytics("channel_call_pay", zeusOrderId, payParams);
        if (!paid) {
            if (listener != null) {
                listener.onPayFailed(CODE_NOT_PAID, "billing: purchase not completed");
            }
            return;
        }
        record.setStatus(1);
        PayOrderCache.getInstance().update(record);
        PayAmountRecorder.record(payParams.getPrice());
        analytics("channel_pay_success", zeusOrderId, payParams);
        ChannelPayResult result = new ChannelPayResult();
        result.setZeusOrderId(zeusOrderId);
        result.setOrderId(payParams.getOrderId());
        result.setChannelOrderId(channelOrderId);
        result.setProductId(payParams.getProductId());
        result.setProductName(payParams.getProductName());
        result.setPrice(payParams.getPrice());
        result.setDeveloperPayload(payParams.getDeveloperPayload());
        result.setExtraInfo("");
        synchronized (PAID_ORDERS) {
            PAID_ORDERS.add(result);
        }
        if (listener != null) {
            PayOrderInfo info = new PayOrderInfo();
            info.setOrderId(payParams.getOrderId());
            info.setZeusOrderId(zeusOrderId);
            info.setChannelOrderId(channelOrderId);
            info.setProductId(payParams.getProductId());
            info.setProductName(payParams.getProductName());
            info.setDeveloperPayload(payParams.getDeveloperPayload());
            info.setPayAmount(payParams.getPrice());
            listener.onPaySuccess(info);
        }
    }

    private void analytics(String payEvent, String zeusOrderId, PayParams payParams) {
        PayEvent event = new PayEvent();
        event.setPayEvent(payEvent);
        event.setZeusOrderId(zeusOrderId);
        event.setPayPlatform(getPayPlatform());
        event.setPrice(payParams.getPrice());
        ChannelPayAnalytics.analytics(event);
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderInfoListener listener) {
        if (queryFailCode != 0) {
            listener.onQueryFailed(queryFailCode, "billing: service unavailable");
            return;
        }
        List<ChannelPayResult> results;
        synchronized (PAID_ORDERS) {
            results = new ArrayList<>(PAID_ORDERS);
        }
        listener.onQuerySuccess(results);
    }

    /**
     * A completed order is consumed and no longer answered by the query.
     */
    @Override
    public void reportOrderComplete(PayOrderInfo payOrderInfo, boolean isSuccess) {
        if (!isSuccess || payOrderInfo == null) {
            return;
        }
        synchronized (PAID_ORDERS) {
            for (int i = PAID_ORDERS.size() - 1; i >= 0; i--) {
                if (PAID_ORDERS.get(i).getZeusOrderId().equals(payOrderInfo.getZeusOrderId())) {
                    PAID_ORDERS.remove(i);
                }
            }
        }
    }

    @Override
    public String getPayPlatform() {
        return "billing";
    }
}
