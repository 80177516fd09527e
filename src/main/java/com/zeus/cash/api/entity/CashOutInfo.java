/*
 * Request holder the game fills in for a cash-out. CashOutResponseHandler hands this same object
 * back to the listener on both success and failure, so the game can match a result to its own
 * order id.
 */
package com.zeus.cash.api.entity;

/**
 * What the game asks to cash out.
 */
public class CashOutInfo {

    //收款账号
    private String account;
    //收款人真实姓名
    private String realName;
    //游戏的提现订单id
    private String orderId;
    //提现金额（最小货币单位）
    private int cash;
    //提现理由
    private String reason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * No range check is made here, so zero or negative amounts pass through unchanged.
     */
    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Lists all five fields for logging.
        return "CashOutInfo{account=" + account + ", realName=" + realName + ", orderId=" + orderId
                + ", cash=" + cash + ", reason=" + reason + "}";
    }
}
