/*
 * Checks an order-query response before handing a CheckOrderResult to the caller. A response with
 * code 1 and a "data" object is split into its order fields. When the required fields are present,
 * their signature is checked against the configured sign key, and a match posts a
 * CheckOrderVerifyTask that applies a time-window check and builds the result. Data missing fields
 * is accepted as it is or rejected, depending on ConfigHelper.isStrictOrderCheck(). Every other
 * outcome reaches the callback as onFailed with -2, -3 or 12005.
 */
package com.zeus.core.impl.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.impl.utils.NumberUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;

import java.util.HashMap;
import java.util.Map;

class CheckOrderResponseCallback implements RequestCallback {

    /**
     * CheckOrderVerifyTask reads this field directly through its owner reference, so it must stay
     * visible within the package.
     */
    final CheckOrderCallback callback;

    CheckOrderResponseCallback(CheckOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            LogUtils.d(RequestLogTags.TAG, "[queryOrderResult response] " + result);
            if (result != null) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("msg");
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // A code of 1 without a "data" object also lands in the -2 branch and carries the
                // server's "msg".
                if (code == 1 && dataObj != null) {
                    String orderId = dataObj.getString("orderId");
                    String orderTime = dataObj.getString("orderTime");
                    String payAmount = dataObj.getString("payAmount");
                    String productId = dataObj.getString("productId");
                    String timesTamp = dataObj.getString("timestamp");
                    String sign = dataObj.getString("sign");
                    // productId is the only field not required here, yet it still goes into the
                    // signed content, possibly as null.
                    if (!TextUtils.isEmpty(orderId)
                            && !TextUtils.isEmpty(orderTime)
                            && !TextUtils.isEmpty(payAmount)
                            && !TextUtils.isEmpty(timesTamp)
                            && !TextUtils.isEmpty(sign)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("orderId", orderId);
                        params.put("orderTime", orderTime);
                        params.put("payAmount", payAmount);
                        params.put("productId", productId);
                        params.put("timestamp", timesTamp);
                        // The signed content is built from the five order fields only, and "sign"
                        // is left out because it is the value being checked.
                        String sgin = SignUtils.buildSignContent(params);
                        String signKey = ConfigHelper.getSignKey();
                        boolean isSuccess = SignUtils.verify(sgin, sign, signKey);
                        if (isSuccess) {
                            // A matching signature does not yet report success, because the posted
                            // task still rejects the data unless its timestamp is within two
                            // minutes of the current time.
                            ZeusSDK.getInstance().post(new CheckOrderVerifyTask(
                                    this, timesTamp, orderId, orderTime, payAmount, productId, sign));
                        } else {
                            if (callback != null) {
                                callback.onFailed(12005, "data verify failed");
                            }
                        }
                    } else {
                        // With strict checking off, incomplete data goes to the caller without any
                        // signature or time check, and absent fields become whatever NumberUtils
                        // returns for them.
                        if (!ConfigHelper.isStrictOrderCheck()) {
                            CheckOrderResult checkOrderResult = new CheckOrderResult();
                            checkOrderResult.setOrderId(orderId);
                            checkOrderResult.setOrderTime(NumberUtils.parseLong(orderTime));
                            checkOrderResult.setPayAmount(NumberUtils.parseInt(payAmount));
                            checkOrderResult.setProductId(productId);
                            checkOrderResult.setTimestamp(NumberUtils.parseLong(timesTamp));
                            checkOrderResult.setSign(sign);
                            if (callback != null) {
                                callback.onSuccess(checkOrderResult);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(12005, "data prams error");
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(-2, msg);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailed(-3, "response is null.");
                }
            }
        } catch (Exception e) {
            // Any exception inside this method, including one thrown by parsing or signing, ends
            // as -3 "data error.".
            LogUtils.e(RequestLogTags.TAG, "JSONException", e);
            if (callback != null) {
                callback.onFailed(-3, "data error.");
            }
        }
    }

    @Override
    public void onFailed(int code, String message) {
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }
}
