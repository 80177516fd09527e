/*
 * Checks the integer "code" of the pay-order upload response. A code of 1 passes the whole raw
 * response to the caller, any other code becomes a failure, and transport failures are forwarded
 * unchanged.
 */
package com.zeus.core.impl.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * 支付订单信息上报结果回调
 */
class PayOrderUploadCallback implements RequestCallback {

    final RequestCallback callback;

    PayOrderUploadCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(RequestLogTags.TAG, "[upload pay order info result] " + result);
        try {
            if (result != null) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                if (code == 1) {
                    if (callback != null) {
                        // The full response text is forwarded, not just a "data" field.
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        // The server's message is not read, so every code other than 1, including
                        // 0 for a missing "code", reports the same fixed text.
                        callback.onFailed(-2, "request failed.");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailed(-3, "response is null.");
                }
            }
        } catch (Exception e) {
            LogUtils.e(RequestLogTags.TAG, "JSONException", e);
            if (callback != null) {
                // A parse error reports -3 with the exception message, the same code a null
                // response gets.
                callback.onFailed(-3, e.getMessage());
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
