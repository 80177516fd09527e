package com.zeus.cash.api.entity;

/**
 * A cash-out order as the server keeps it.
 */
public class CashOutOrderInfo {

    private String orderId;
    private int cash;
    // Order status as the server gives it (1 = paid out).
    private int status;
    // Server time the order was made, in milliseconds.
    private long createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "CashOutOrderInfo{orderId=" + orderId + ", cash=" + cash + ", status=" + status
                + ", createTime=" + createTime + "}";
    }
}
