/*
 * Validates cash-out requests and throttles them before handing a signed JSON body to a background
 * CashOutTask. It also routes order and history queries to the network layer or to cached data.
 * Checks run in a fixed order and stop at the first failure, which reaches the listener with a
 * numeric code. Throttling uses lastRequestTime for a 10-second window, plus requesting, which
 * CashOutTask sets when it sends the request. The daily count shared with the task is stored under
 * a key that includes the current date, so each day reads its own counter.
 */
package com.zeus.cash.impl.cashout;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.cash.api.OnCashOutListener;
import com.zeus.cash.api.OnQueryCashOutHistoryListener;
import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.cash.api.entity.CashOutInfo;
import com.zeus.cash.api.entity.CashOutOrderInfo;
import com.zeus.cash.impl.cashout.base.CashOutBootstrap;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.network.RequestLogTags;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutManager {

    static final String tag = "com.zeus.cash.impl.cashout.CashOutManager";

    /**
     * Set just before the task is posted. Zero means no cash-out has been sent in this process,
     * which lets the first call pass the interval check.
     */
    private static long lastRequestTime = 0L;
    /**
     * Package-visible so CashOutTask can set it when the network request starts; cashOut rejects
     * calls while it is true.
     */
    static boolean requesting = false;

    /**
     * queryHistory serves this list without a network call whenever it holds at least one entry; a
     * null or empty list forces a request.
     */
    static List<CashOutOrderInfo> cachedHistory;

    public static void saveDailyCount(int times) {
        // The key ends with the day from DateUtils, so counts from different days never mix;
        // CashOutTask compares the count against its limit of 5.
        String cacheKey = "core_cash_out_times_cache_" + DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
        ZeusCache.getInstance().saveInt(cacheKey, times);
    }

    public static void init(Context context) {
        //初始化提现模块
        CashOutBootstrap.init(context);
    }

    /**
     * 提现接口
     */
    public static void cashOut(CashOutInfo info, OnCashOutListener listener) {
        // The null info is passed back to onFailed. Every failure below also returns without
        // sending anything, and a null listener only makes the failure silent.
        if (info == null) {
            if (listener != null) {
                listener.onFailed(13001, "提现信息不能为空", info);
            }
            return;
        }
        //收款账号
        String payeeAccount = info.getAccount();
        if (TextUtils.isEmpty(payeeAccount)) {
            if (listener != null) {
                listener.onFailed(13001, "提现账号错误", info);
            }
            return;
        }
        // Accepts only letters, digits, underscore, @, dot and hyphen, as in a phone number or
        // mail address; a space makes it fail.
        Pattern pattern = Pattern.compile("[0-9a-zA-Z_\\@\\.\\-]+");
        if (!pattern.matcher(payeeAccount).matches()) {
            if (listener != null) {
                listener.onFailed(13001, "提现账号错误", info);
            }
            return;
        }
        //真实姓名
        String payeeName = info.getRealName();
        if (TextUtils.isEmpty(payeeName)) {
            if (listener != null) {
                listener.onFailed(13001, "账号真实姓名错误", info);
            }
            return;
        }
        // The name may hold only characters from the CJK unified, Extension A and compatibility
        // ideograph ranges plus the middle dot, so Latin letters or spaces fail with 13001.
        pattern = Pattern.compile("[\\u4E00-\\u9FFF\\u3400-\\u4DBF\\uF900-\\uFAFF\\\u00b7]+");
        if (!pattern.matcher(payeeName).matches()) {
            if (listener != null) {
                listener.onFailed(13001, "账号真实姓名错误", info);
            }
            return;
        }
        //订单id
        String orderId = info.getOrderId();
        // Order ids allow only letters, digits and underscore; queryOrder applies the same rule.
        if (TextUtils.isEmpty(orderId) || !orderId.matches("[0-9a-zA-Z_]+")) {
            if (listener != null) {
                listener.onFailed(13002, "提现订单id错误", info);
            }
            return;
        }
        //提现金额
        int amount = info.getCash();
        // Amounts below 10 are rejected with 13003; no upper bound is checked here.
        if (amount < 10) {
            if (listener != null) {
                listener.onFailed(13003, "提现金额错误", info);
            }
            return;
        }
        //提现理由
        String reason = info.getReason();
        if (TextUtils.isEmpty(reason)) {
            if (listener != null) {
                listener.onFailed(13001, "提现理由错误", info);
            }
            return;
        }

        Context context = ZeusSDK.getInstance().getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailed(-4, "网络异常", info);
            }
            return;
        }
        // Example: a call 9 s after the last one gives diff 9000 and fails with 13004, and exactly
        // 10000 ms still fails because the test uses <=. This window also covers the gap before
        // the posted task sets requesting.
        long diff = System.currentTimeMillis() - lastRequestTime;
        if (lastRequestTime > 0 && diff <= 10000) {
            if (listener != null) {
                listener.onFailed(13004, "提现调用太频繁，请稍后重试...", info);
            }
            return;
        }
        if (requesting) {
            if (listener != null) {
                listener.onFailed(13004, "正在发起提现请求，请稍后重试...", info);
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //收款账号
            jsonObject.put("payeeAccount", payeeAccount);
            //收款人真实姓名
            jsonObject.put("payeeName", payeeName);
            jsonObject.put("type", 1);
            //提现金额
            jsonObject.put("amount", amount);
            //标题: xx-红包提现
            String title = AppUtils.getAppName(ZeusSDK.getInstance().getContext()) + "-红包提现";
            jsonObject.put("title", title);
            //提现描述，从最外部传进来
            jsonObject.put("desc", reason);
            String deviceId = ZeusSDK.getInstance().getIID();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            jsonObject.put("imei", deviceId);
            jsonObject.put("androidId", ZeusSDK.getInstance().getAID());
            jsonObject.put("cpBizNo", orderId);
            jsonObject.put("appKey", ZeusSDK.getInstance().getAppKey());
            jsonObject.put("channel", ZeusSDK.getInstance().getChannelName());
            //签名：orderId + 应用签名小写拼接，结果转小写
            String appSign = AppUtils.getSign(ZeusSDK.getInstance().getContext());
            String content = orderId + appSign.toLowerCase();
            String sign = SignUtils.sign(content).toLowerCase();
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jsonObject.toString();
        LogUtils.d(tag, "[cash out req info] " + requestJson);
        // The timestamp is recorded before the task runs, so the 10-second window starts even if
        // the task then rejects on its time or count checks.
        lastRequestTime = System.currentTimeMillis();
        CashOutTask task = new CashOutTask(listener, info, requestJson);
        // The network-time and daily-limit checks are left to the posted task.
        ZeusSDK.getInstance().post(task);
    }

    public static void queryOrder(String orderId, OnQueryCashOutOrderListener listener) {
        // Failures here reach the listener on the main thread through notifier runnables, unlike
        // the direct listener calls in cashOut.
        if (TextUtils.isEmpty(orderId) || !orderId.matches("[0-9a-zA-Z_]+")) {
            ZeusSDK.getInstance().runOnMainThread(new InvalidOrderIdNotifier(listener, orderId));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            ZeusSDK.getInstance().runOnMainThread(new OrderNoNetworkNotifier(listener, orderId));
            return;
        }
        OrderQueryResponseHandler handler = new OrderQueryResponseHandler(listener, orderId);
        RequestLogTags.queryCashOutOrder(orderId, handler);
    }

    public static void queryHistory(OnQueryCashOutHistoryListener listener) {
        if (cachedHistory != null && cachedHistory.size() > 0) {
            ZeusSDK.getInstance().runOnMainThread(new HistoryCachedNotifier(listener));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            ZeusSDK.getInstance().runOnMainThread(new HistoryNoNetworkNotifier(listener));
            return;
        }

        // The caller's listener is wrapped in HistoryResultListener before the request is made.
        requestHistory(new HistoryResultListener(listener));
    }

    public static void release() {
        CashOutBootstrap.release();
    }

    static void requestHistory(OnQueryCashOutHistoryListener listener) {
        RequestLogTags.queryCashOutHistory(new HistoryResponseHandler(listener));
    }

    /**
     * Reads the counter that saveDailyCount writes under today's key.
     */
    public static int getDailyCount() {
        String cacheKey = "core_cash_out_times_cache_" + DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
        return ZeusCache.getInstance().getInt(cacheKey);
    }
}
