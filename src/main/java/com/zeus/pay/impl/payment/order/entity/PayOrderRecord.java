/*
 * Holds one payment order as a value object: the constructor takes every field at once, and all
 * fields except status are final and read only through getters. setStatus is the one way a record
 * changes after it is built, so code holding a record tracks the order's progress by updating that
 * field in place. toString gives a short summary for logs.
 */
package com.zeus.pay.impl.payment.order.entity;

/**
 * 本地缓存的支付订单。status: 0 已下单未确认支付, 1 渠道已支付待上报, 3 已完成
 */
public class PayOrderRecord {

    private final String zeusOrderId;
    private final String orderId;
    private final String channelOrderId;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final String productCategory;
    private final String payScene;
    private final int price;
    private final String developerPayload;
    private final long timestamp;
    /**
     * The only mutable field. Every holder of the same record instance sees a new value as soon as
     * setStatus is called.
     */
    private int status;

    /**
     * @param price     单位：分
     * @param timestamp 下单时间（毫秒）
     */
    public PayOrderRecord(String zeusOrderId, String orderId, String channelOrderId, String productId,
                          String productName, String productDesc, String productCategory, String payScene,
                          int price, String developerPayload, long timestamp, int status) {
        this.zeusOrderId = zeusOrderId;
        this.orderId = orderId;
        this.channelOrderId = channelOrderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productCategory = productCategory;
        this.payScene = payScene;
        this.price = price;
        this.developerPayload = developerPayload;
        this.timestamp = timestamp;
        this.status = status;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getPayScene() {
        return payScene;
    }

    public int getPrice() {
        return price;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Only the two order ids, productId, price and status are printed. Names, description,
        // category, scene, developer payload, channel order id and timestamp are left out of the
        // log line.
        return "PayOrderRecord{zeusOrderId='" + zeusOrderId + "', orderId='" + orderId
                + "', productId='" + productId + "', price=" + price + ", status=" + status + "}";
    }
}
