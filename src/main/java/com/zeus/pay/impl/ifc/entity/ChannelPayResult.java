package com.zeus.pay.impl.ifc.entity;

/**
 * 渠道返回的已支付订单
 */
public class ChannelPayResult {

    private String zeusOrderId;
    private String orderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    private int price;
    private String developerPayload;
    private String extraInfo;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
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

    /**
     * 单位：分
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "ChannelPayResult{zeusOrderId='" + zeusOrderId + "', orderId='" + orderId
                + "', channelOrderId='" + channelOrderId + "', productId='" + productId
                + "', price=" + price + "}";
    }
}
