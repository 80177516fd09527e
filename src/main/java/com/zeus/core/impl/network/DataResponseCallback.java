/*
 * Unwraps responses built around a boolean "success" flag and a "message" text. On success, the
 * non-empty "data" field goes to the wrapped callback; otherwise the message or a fixed text is
 * reported as a failure.
 */
package com.zeus.core.impl.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

class DataResponseCallback implements RequestCallback {

    final RequestCallback callback;

    DataResponseCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (result != null) {
                JSONObject jsonObject = JSON.parseObject(result);
                // The flag is boxed so that a missing value reads as null, which the next check
                // treats as failure.
                Boolean success = jsonObject.getBoolean("success");
                String msg = jsonObject.getString("message");
                if (success != null && success) {
                    String data = jsonObject.getString("data");
                    // A successful flag with empty or absent data still fails, as -2 "data is
                    // null.".
                    if (!TextUtils.isEmpty(data)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(-2, "data is null.");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(-2, msg);
                    }
                }
            } else {
                // Unlike the "code"-based callbacks, this one reports a null response as -2, not
                // -3.
                if (callback != null) {
                    callback.onFailed(-2, "response is null.");
                }
            }
        } catch (Exception e) {
            LogUtils.e(RequestLogTags.TAG, "JSONException", e);
            if (callback != null) {
                // Parse exceptions map to -1 with a fixed text, and the exception itself goes only
                // to the log.
                callback.onFailed(-1, "data error.");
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
