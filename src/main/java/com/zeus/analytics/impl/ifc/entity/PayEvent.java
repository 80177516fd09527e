/*
 * Mutable record of one payment step, passed to each analytics service through
 * ZeusAnalyticsManager.payEvent. AnalyticsServiceUtils.iapEventLimit reads its SDK order id and
 * price to decide whether it may be reported.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * A payment step handed to the analytics services ("game_call_pay", "channel_call_pay",
 * "channel_pay_success", "cp_success"). The price is in fen.
 */
public class PayEvent {

    private String payPlatform;
    private String payEvent;
    private String payScene;
    private String productCategory;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Must be above zero for iapEventLimit to allow reporting; for example, 600 passes and 0 is
     * refused.
     */
    private int price;
    /**
     * Kept only for toString; this class has no getter for it.
     */
    private int buyNum;
    /**
     * iapEventLimit appends this id to "zeus_iap_reported_" to form the one-time report flag. A
     * null or empty id makes it refuse the event.
     */
    private String zeusOrderId;
    /**
     * Write-only in this class; it is seen only through toString.
     */
    private String gameOrderId;
    private String channelOrderId;
    /**
     * Write-only in this class, like the game order id.
     */
    private String extraMessage;
    private long timestamp;

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getPayEvent() {
        return payEvent;
    }

    public void setPayEvent(String payEvent) {
        this.payEvent = payEvent;
    }

    public String getPayScene() {
        return payScene;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Lists every field, including those without getters, for logging.
        return "PayEvent{payPlatform=" + payPlatform + ", payEvent=" + payEvent + ", payScene=" + payScene + ", productCategory=" + productCategory + ", productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", price=" + price + ", buyNum=" + buyNum + ", zeusOrderId=" + zeusOrderId + ", gameOrderId=" + gameOrderId + ", channelOrderId=" + channelOrderId
                + ", extraMessage=" + extraMessage + ", timestamp=" + timestamp + "}";
    }
}
