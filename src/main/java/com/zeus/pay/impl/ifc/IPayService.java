package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.base.IService;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

/**
 * 渠道支付服务（settings "services" 中的 pay_service）
 */
public interface IPayService extends IService {

    /**
     * @param payParams 已校验的参数，价格单位为分
     */
    void pay(PayParams payParams, OnPayListener listener);

    /**
     * 查询渠道已支付但未完成的订单
     */
    void queryPayOrderInfo(OnQueryPayOrderInfoListener listener);

    /**
     * 游戏发货后告知渠道订单已完成
     */
    void reportOrderComplete(PayOrderInfo payOrderInfo, boolean isSuccess);

    String getPayPlatform();
}
