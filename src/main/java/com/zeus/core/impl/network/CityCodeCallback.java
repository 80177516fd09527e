/*
 * Extracts the "data" string from a city-code response whose "code" is 1 and passes it on;
 * anything else becomes a failure, and transport failures are logged before being forwarded.
 */
package com.zeus.core.impl.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

class CityCodeCallback implements RequestCallback {

    final RequestCallback callback;

    CityCodeCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(RequestLogTags.TAG, "[get city code response] " + result);
        // An empty result, a code other than 1, empty data and a parse exception all fall through
        // to the single onFailed(-1, "") below, and only the success path returns early.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                if (code == 1) {
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        // Skips the shared failure call that follows.
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        if (callback != null) {
            callback.onFailed(-1, "");
        }
    }

    @Override
    public void onFailed(int code, String message) {
        LogUtils.e(RequestLogTags.TAG, "[get city code failed] code=" + code + ",msg=" + message);
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }
}
