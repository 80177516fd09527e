package com.zeus.pay.api.entity;

/**
 * 服务器校验过的订单结果（回调给游戏）
 */
public class PayOrderResult {

    private String orderId;
    private long orderTime;
    private String productId;
    private int payAmount;
    private long timestamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "PayOrderResult{orderId='" + orderId + "', orderTime=" + orderTime + ", productId='"
                + productId + "', payAmount=" + payAmount + ", timestamp=" + timestamp + "}";
    }
}
