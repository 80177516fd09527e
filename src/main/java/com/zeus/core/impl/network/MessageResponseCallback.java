/*
 * Reports whether a request succeeded from the response's boolean "success" flag and hands the
 * caller the "message" text in both cases. Unlike DataResponseCallback, it reads no "data" field.
 */
package com.zeus.core.impl.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

class MessageResponseCallback implements RequestCallback {

    final RequestCallback callback;

    MessageResponseCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (result != null) {
                JSONObject jsonObject = JSON.parseObject(result);
                // A missing flag reads as null and counts as failure.
                Boolean success = jsonObject.getBoolean("success");
                String msg = jsonObject.getString("message");
                if (success != null && success) {
                    if (callback != null) {
                        // The message itself is the success value and may be null if the server
                        // sent none.
                        callback.onSuccess(msg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(-2, msg);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailed(-2, "response is null.");
                }
            }
        } catch (Exception e) {
            // Parse exceptions end as -1 "data error.", while a null response gives -2.
            LogUtils.e(RequestLogTags.TAG, "JSONException", e);
            if (callback != null) {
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
