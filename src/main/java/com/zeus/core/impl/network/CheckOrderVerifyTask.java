/*
 * Second stage of the order check, run once the signature matches: it accepts the order data only
 * if its timestamp lies within two minutes of the current time, then reports a CheckOrderResult or
 * a 12005 failure through the owning callback.
 */
package com.zeus.core.impl.network;

import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.NumberUtils;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;

class CheckOrderVerifyTask implements Runnable {

    /**
     * Used only to reach the owner's callback field.
     */
    final CheckOrderResponseCallback owner;
    final String timestamp;
    final String orderId;
    final String orderTime;
    final String payAmount;
    final String productId;
    final String sign;

    CheckOrderVerifyTask(CheckOrderResponseCallback owner, String timestamp, String orderId,
            String orderTime, String payAmount, String productId, String sign) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.orderId = orderId;
        this.orderTime = orderTime;
        this.payAmount = payAmount;
        this.productId = productId;
        this.sign = sign;
    }

    @Override
    public void run() {
        long dataTime = NumberUtils.parseLong(timestamp);
        // The window is symmetric and inclusive at 2 * 60 * 1000 = 120000 ms, with the timestamp
        // compared as milliseconds: a timestamp of 1000000 passes at a current time of 1119000
        // (difference 119000) and fails at 1130000 (difference 130000).
        if (Math.abs(DateUtils.getCurrentTimeMillis() - dataTime) <= 2 * 60 * 1000) {
            CheckOrderResult result = new CheckOrderResult();
            result.setOrderId(orderId);
            result.setOrderTime(NumberUtils.parseLong(orderTime));
            result.setPayAmount(NumberUtils.parseInt(payAmount));
            result.setProductId(productId);
            result.setTimestamp(dataTime);
            result.setSign(sign);
            if (owner.callback != null) {
                owner.callback.onSuccess(result);
            }
        } else {
            if (owner.callback != null) {
                owner.callback.onFailed(12005, "verify failed");
            }
        }
    }
}
