package com.zeus.pay.impl.payment.query;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;
import com.zeus.pay.impl.payment.PayManager;

/**
 * Asks the server for an order result up to {@code times} times. A failed answer is asked again
 * after {@link #INTERVAL} ms, unless the answer was refused by the sign/time check (12005) or the
 * order id is empty (-1), which asking again cannot change.
 */
public class OrderQueryTask implements CheckOrderCallback, Runnable {

    private static final String TAG = "com.zeus.pay.impl.payment.query.OrderQueryTask";

    static final long INTERVAL = 3000L;

    private final String zeusOrderId;
    private final String productId;
    private final int times;
    private final CheckOrderCallback callback;
    /**
     * Never reset, so a task restarted after its final answer has count at or past times and any
     * failure ends it at once.
     */
    private int count;

    public OrderQueryTask(String zeusOrderId, String productId, int times, CheckOrderCallback callback) {
        this.zeusOrderId = zeusOrderId;
        this.productId = productId;
        this.times = times;
        this.callback = callback;
    }

    /**
     * @param delay true to wait one interval before the first query
     */
    public void start(boolean delay) {
        if (delay) {
            ZeusSDK.getInstance().post(this, INTERVAL);
        } else {
            run();
        }
    }

    @Override
    public void run() {
        // Counted before the query, so with times=3 failures after tries 1 and 2 retry and the
        // failure of try 3 reaches the callback.
        count++;
        LogUtils.d(TAG, "[query order] " + zeusOrderId + " times=" + count + "/" + times);
        PayManager.getInstance().queryOrderResult(zeusOrderId, productId, this);
    }

    @Override
    public void onSuccess(CheckOrderResult result) {
        // Without a callback, the result is dropped.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // 12005 and -1 end the task even with tries left; any other code retries after INTERVAL.
        if (count < times && code != 12005 && code != -1) {
            ZeusSDK.getInstance().post(this, INTERVAL);
            return;
        }
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
