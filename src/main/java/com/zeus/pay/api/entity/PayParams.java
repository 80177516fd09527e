package com.zeus.pay.api.entity;

/**
 * 游戏发起支付的参数
 */
public class PayParams {

    /**
     * 价格单位：元 / 分
     */
    public enum UNIT {
        RMB_YUAN, RMB_FEN
    }

    private String productId;
    private String productName;
    private String productDesc;
    private String productCategory;
    private String payScene;
    private int price;
    /**
     * 未设置时按元处理
     */
    private UNIT unit;
    private String orderId;
    private String developerPayload;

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

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getPayScene() {
        return payScene;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public UNIT getUnit() {
        return unit;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        return "PayParams{productId='" + productId + "', productName='" + productName
                + "', productDesc='" + productDesc + "', productCategory='" + productCategory
                + "', payScene='" + payScene + "', price=" + price + ", unit=" + unit
                + ", orderId='" + orderId + "', developerPayload='" + developerPayload + "'}";
    }
}
