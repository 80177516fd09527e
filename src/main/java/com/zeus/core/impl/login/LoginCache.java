package com.zeus.core.impl.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zeus.core.impl.internal.login.model.LoginRequest;

/**
 * What a successful login leaves behind: the device id the server knows the device by and the last
 * request (re-sent by the next guest login). Tokens live in the same preferences (TokenManager).
 */
public class LoginCache {

    private static final String PREFS = "zeus_login";

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_LAST_REQUEST = "last_login_request";

    private static final String KEY_USER_ID = "user_id";

    /**
     * TokenManager uses the same file, so the name must stay shared.
     */
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static LoginRequest getLastLoginRequest(Context context) {
        String info = prefs(context).getString(KEY_LAST_REQUEST, "");
        // A corrupt saved value also gives null, the same as nothing saved.
        return TextUtils.isEmpty(info) ? null : LoginRequest.fromRequestInfo(info);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, "");
    }

    static void save(Context context, String userId, String deviceId, LoginRequest request) {
        // One apply writes all three together. An empty request info reads back as no last
        // request.
        prefs(context).edit().putString(KEY_USER_ID, userId).putString(KEY_DEVICE_ID, deviceId)
                .putString(KEY_LAST_REQUEST, request.getRequestInfo()).apply();
    }
}
