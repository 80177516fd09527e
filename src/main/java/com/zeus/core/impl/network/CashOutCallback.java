/*
 * Turns the raw cash-out response into a success or failure for the wrapped callback, with the
 * JSON body's integer "code" deciding the branch and 1 meaning success; transport failures pass
 * through unchanged.
 */
package com.zeus.core.impl.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * 提现
 */
class CashOutCallback implements RequestCallback {

    /**
     * Receives the unwrapped result and may be null, so every branch checks it before calling.
     */
    final RequestCallback callback;

    CashOutCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(RequestLogTags.TAG, "[cash out response] " + result);
        try {
            if (result != null) {
                JSONObject jsonObject = JSON.parseObject(result);
                // getIntValue yields 0 when "code" is absent, so a body without it takes the
                // failure branch with -2.
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("msg");
                if (code == 1) {
                    // Only the "data" field is forwarded, as text, so an object there arrives as
                    // its JSON string.
                    String data = jsonObject.getString("data");
                    if (callback != null) {
                        callback.onSuccess(data);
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
            // A parse error, such as a body that is not JSON, is reported as -3 with the
            // exception's own message rather than a fixed text.
            LogUtils.e(RequestLogTags.TAG, "JSONException", e);
            if (callback != null) {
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
