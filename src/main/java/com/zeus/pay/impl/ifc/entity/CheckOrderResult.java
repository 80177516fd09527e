package com.zeus.pay.impl.ifc.entity;

/**
 * 服务器查单结果
 */
public class CheckOrderResult {

    private String orderId;
    private long orderTime;
    private int payAmount;
    private String productId;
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

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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
        return "CheckOrderResult{orderId='" + orderId + "', orderTime=" + orderTime + ", payAmount="
                + payAmount + ", productId='" + productId + "', timestamp=" + timestamp + "}";
    }
}
