/*
 * Turns the login server's answer into either saved login state plus a LoginResult, or a failure
 * code for the caller. On success it stores the token pair first, then the user id, device id and
 * request through LoginCache, and updates LoginHelper's cached device id. All of this happens
 * before analytics and the caller hear of the login. Only code 1 with a data object counts as
 * success. A missing user id or token, or a body that is not JSON, fails with -3.
 */
package com.zeus.core.impl.login;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.login.model.LoginRequest;
import com.zeus.core.impl.internal.login.model.LoginResult;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

/**
 * Reads the login answer {code, msg, data: {userId, token, refreshToken, deviceId}}: on code 1 it
 * keeps the tokens, device id and request, reports login_success and hands on the LoginResult;
 * otherwise the server's message is handed on with -2.
 */
class LoginResponseHandler implements RequestCallback {

    private static final String TAG = "com.zeus.core.impl.login.LoginResponseHandler";

    final Context context;
    final LoginRequest request;
    final Callback<LoginResult> callback;

    LoginResponseHandler(Context context, LoginRequest request, Callback<LoginResult> callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.d(TAG, "[login response] " + result);
        String userId;
        String token;
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            // optInt gives 0 for a missing or non-numeric code, so such answers fail here with the
            // server's msg, or an empty string when there is none.
            if (json.optInt("code") != 1 || data == null) {
                onFailed(-2, json.optString("msg"));
                return;
            }
            userId = data.optString("userId");
            token = data.optString("token");
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                onFailed(-3, "no user id or token");
                return;
            }
            TokenManager.saveToken(context, token, data.optString("refreshToken"));
            String deviceId = data.optString("deviceId");
            LoginCache.save(context, userId, deviceId, request);
            // Mirrors the stored device id into LoginHelper's in-memory copy.
            LoginHelper.cachedDeviceId = deviceId;
        } catch (Exception e) {
            LogUtils.e(TAG, "[login response error] ", e);
            onFailed(-3, "data error.");
            return;
        }
        // Runs outside the try, so the success event is reported only after all state above has
        // been saved.
        LoginEvent event = new LoginEvent();
        event.setEventName("login_success");
        event.setUserId(userId);
        event.setLoginType(request.getLoginType().name());
        ZeusAnalyticsManager.login(event);
        if (callback != null) {
            callback.onSuccess(new LoginResult(userId, token));
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // Network failures from the request layer arrive here with their own codes, alongside the
        // -2 and -3 raised above.
        LogUtils.e(TAG, "[login failed] code=" + code + ",msg=" + message);
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }
}
