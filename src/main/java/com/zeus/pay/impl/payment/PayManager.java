/*
 * Single entry point for payments. It delegates to an IPayService fetched once from the service
 * registry under "pay_service", and it records orders and analytics around that service. Work is
 * handed to helper tasks and callback forwarders that hold this manager, and early failure notices
 * are posted to the main thread rather than returned directly. init prepares the order cache and
 * loads the product list. queryPayOrderInfo, reportOrderComplete and getPayPlatform each check
 * payService for null before using it.
 */
package com.zeus.pay.impl.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.network.RequestLogTags;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnCheckPayOrderResultListener;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.PayLogger;
import com.zeus.pay.impl.payment.order.PayOrderCache;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;
import com.zeus.pay.impl.payment.query.OrderQueryTask;
import com.zeus.pay.impl.payment.dialog.PayTipDialog;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.ProductIdInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 支付管理者</p>
 */
public class PayManager {

    final static String TAG = "com.zeus.pay.impl.payment.PayManager";

    /**
     * Null when the registry has no service under that key or holds one that is not an
     * IPayService; assigned in the constructor.
     */
    IPayService payService;

    /**
     * The pay-suspended tip, set by PayStartTask for the activity that last showed it.
     */
    PayTipDialog payTipDialog;

    /**
     * The settings' product list, loaded by init; getProductIdInfos returns null before it.
     */
    private List<ProductIdInfo> productIdInfos;

    private static final Object LOCK = new Object();
    private static volatile PayManager instance;

    /**
     * Double-checked lazy init; the volatile field publishes the constructed payService.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
        IService service = ServiceManager.getInstance().getService("pay_service");
        LogUtils.d(TAG, "[pay init] " + service);
        if (service instanceof IPayService) {
            payService = (IPayService) service;
        }
    }

    void logPayEvent(String payEvent, PayOrderInfo payOrderInfo, PayOrderRecord payOrderRecord) {
        // Without an event name or order info there is nothing to report, so no analytics event is
        // sent.
        if (TextUtils.isEmpty(payEvent) || payOrderInfo == null) {
            return;
        }
        PayEvent event = new PayEvent();
        event.setPayPlatform(getPayPlatform());
        event.setPayEvent(payEvent);
        event.setProductName(payOrderInfo.getProductName());
        event.setProductId(payOrderInfo.getProductId());
        // Every event built here reports a quantity of one.
        event.setBuyNum(1);
        event.setZeusOrderId(payOrderInfo.getZeusOrderId());
        event.setGameOrderId(payOrderInfo.getOrderId());
        event.setChannelOrderId(payOrderInfo.getChannelOrderId());
        event.setExtraMessage(payOrderInfo.getDeveloperPayload());
        if (payOrderRecord != null) {
            // Only the channel_pay_success event takes its timestamp from the cached record; other
            // events leave the timestamp unset here.
            if (payEvent.equals("channel_pay_success")) {
                event.setTimestamp(payOrderRecord.getTimestamp());
            }
            event.setPayScene(payOrderRecord.getPayScene());
            event.setProductCategory(payOrderRecord.getProductCategory());
            event.setProductDesc(payOrderRecord.getProductDesc());
            event.setPrice(payOrderRecord.getPrice());
        }
        ChannelPayAnalytics.analytics(event);
    }

    /**
     * 支付操作
     */
    public void pay(Activity activity, PayParams payParams, OnPayListener onPayListener) {
        // pay itself only posts PayStartTask to the main thread, which carries out the payment
        // flow.
        ZeusSDK.getInstance().runOnMainThread(new PayStartTask(this, payParams, onPayListener, activity));
    }

    public void init(Context context) {
        PayOrderCache.getInstance().init(context);
        // Until this runs, getProductIdInfos returns null.
        productIdInfos = ProductIdInfo.loadFromSettings();
    }

    /**
     * 获取支付订单信息
     */
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        LogUtils.d(TAG, "[queryPayOrderInfo] ");
        if (payService == null) {
            // With no pay service the listener is still answered, through a task posted to the
            // main thread.
            ZeusSDK.getInstance().runOnMainThread(new PluginMissingNotifyTask(this, listener));
            return;
        }
        payService.queryPayOrderInfo(new ChannelQueryListener(this, listener));
    }

    /**
     * 补单操作，上报订单状态
     */
    public void reportOrderComplete(PayOrderInfo paySuccessInfo, boolean isSuccess) {
        LogUtils.d(TAG, "[reportOrderComplete] ");
        if (paySuccessInfo == null) {
            LogUtils.w(TAG, "[reportOrderComplete] payOrderInfo is null");
            return;
        }
        PayLogger.logOrderComplete(paySuccessInfo);
        PayEvent event = new PayEvent();
        event.setPayPlatform(getPayPlatform());
        event.setPayEvent("cp_success");
        event.setBuyNum(1);
        event.setProductId(paySuccessInfo.getProductId());
        event.setProductName(paySuccessInfo.getProductName());
        event.setZeusOrderId(paySuccessInfo.getZeusOrderId());
        event.setChannelOrderId(paySuccessInfo.getChannelOrderId());
        event.setExtraMessage(paySuccessInfo.getDeveloperPayload());
        // When the order is found in the cache, its fields override the product and payload values
        // taken from paySuccessInfo.
        PayOrderRecord payOrderRecord = PayOrderCache.getInstance().findByZeusOrderId(paySuccessInfo.getZeusOrderId());
        LogUtils.d(TAG, "[reportOrderComplete] PayOrderCacheModel=" + payOrderRecord);
        // The cp_success event is sent, and the record is marked with status 3 and saved, only
        // when the order is in the cache; the service report below runs either way if a service
        // exists.
        if (payOrderRecord != null) {
            event.setPayScene(payOrderRecord.getPayScene());
            event.setProductCategory(payOrderRecord.getProductCategory());
            event.setProductId(payOrderRecord.getProductId());
            event.setProductName(payOrderRecord.getProductName());
            event.setProductDesc(payOrderRecord.getProductDesc());
            event.setPrice(payOrderRecord.getPrice());
            event.setGameOrderId(payOrderRecord.getOrderId());
            event.setExtraMessage(payOrderRecord.getDeveloperPayload());
            ChannelPayAnalytics.analytics(event);
            payOrderRecord.setStatus(3);
            PayOrderCache.getInstance().update(payOrderRecord);
        }
        if (payService == null) {
            return;
        }
        payService.reportOrderComplete(paySuccessInfo, isSuccess);
    }

    public void reportChannelPayResult(ChannelPayResult channelPayResult) {
        if (channelPayResult == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The channel result's price fills both "price" and "payAmount"; channel, app key, pay
            // platform and notify URL come from the SDK.
            jsonObject.put("channelId", ZeusSDK.getInstance().getChannelId())
                    .put("orderId", channelPayResult.getZeusOrderId())
                    .put("devOrderId", channelPayResult.getOrderId())
                    .put("appKey", ZeusSDK.getInstance().getAppKey())
                    .put("channel", ZeusSDK.getInstance().getChannelName())
                    .put("payPlat", ZeusSDK.getInstance().getPayPlatform())
                        .put("productId", channelPayResult.getProductId())
                        .put("productName", channelPayResult.getProductName())
                        .put("price", channelPayResult.getPrice())
                        .put("payAmount", channelPayResult.getPrice())
                        .put("notifyUrl", ZeusSDK.getInstance().getNotifyUrl())
                        .put("extra", channelPayResult.getDeveloperPayload())
                        .put("channelOrderId", channelPayResult.getChannelOrderId())
                        .put("ext", channelPayResult.getExtraInfo());
            String orderInfo = jsonObject.toString();
            // UploadOrderCallback receives the server's reply to this upload.
            uploadPayOrderInfo(orderInfo, new UploadOrderCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道上传订单信息
     *
     * @param orderInfo 订单信息
     */
    public void uploadPayOrderInfo(String orderInfo, RequestCallback callback) {
        LogUtils.d(TAG, "[uploadPayOrderInfo] " + orderInfo);
        // An empty payload is not sent; UploadEmptyOrderTask answers the callback on the main
        // thread instead.
        if (TextUtils.isEmpty(orderInfo)) {
            ZeusSDK.getInstance().runOnMainThread(new UploadEmptyOrderTask(this, callback));
            return;
        }
        // UploadCallbackForwarder relays the outcome of the request to the caller's callback.
        RequestLogTags.uploadPayOrder(
                orderInfo, new UploadCallbackForwarder(this, callback));
    }

    /**
     * 检查支付订单结果
     */
    public void checkPayOrderResult(String zeusOrderId, OnCheckPayOrderResultListener listener) {
        LogUtils.d(TAG, "[checkPayOrderResult] " + zeusOrderId);
        // The cached record, if there is one, supplies the product id; an order not in the cache
        // is queried with a null product id.
        PayOrderRecord payOrderRecord = PayOrderCache.getInstance().findByZeusOrderId(zeusOrderId);
        String productId = null;
        if (payOrderRecord != null) {
            productId = payOrderRecord.getProductId();
        }
        // CheckOrderResultForwarder converts the query outcome into calls on the caller's
        // listener.
        OrderQueryTask queryOrderTask = new OrderQueryTask(zeusOrderId,
                productId, 8,
                new CheckOrderResultForwarder(this, listener));
        queryOrderTask.start(false);
    }

    /**
     * 查询订单结果
     */
    public void queryOrderResult(String orderId, String productId, CheckOrderCallback callback) {
        LogUtils.d(TAG, "[queryOrderResult] orderId=" + orderId
                + ", productId=" + productId);
        // The network is checked before the order id. With no network the callback gets the -4
        // network failure even when the order id is empty.
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            LogUtils.e(TAG, "[queryOrderResult failed] network unavailable");
            ZeusSDK.getInstance().runOnMainThread(new CheckOrderFailedTask(this, callback));
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            ZeusSDK.getInstance().runOnMainThread(new QueryOrderEmptyTask(this, callback));
            return;
        }
        // QueryOrderCallbackForwarder passes the server's reply on to the callback.
        RequestLogTags.queryOrder(orderId, productId, new QueryOrderCallbackForwarder(this, callback));
    }

    public void clearCache() {
        PayOrderCache.getInstance().clear();
    }

    public String getPayPlatform() {
        // Returns null when there is no pay service; logPayEvent and reportOrderComplete then put
        // that null into the event as the platform.
        return payService != null ? payService.getPayPlatform() : null;
    }

    public List<ProductIdInfo> getProductIdInfos() {
        return productIdInfos;
    }

}
