/*
 * Stores the login token pair in LoginCache's preferences and renews it over the network.
 * saveToken is called by the login handler and by a successful refresh. refreshToken reads the
 * stored refresh token and GETs the refresh URL with it; on code 1 with a non-empty token it
 * overwrites both values. A refresh with no stored refresh token or no SDK context fails at once
 * with -1 and sends nothing.
 */
package com.zeus.core.impl.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.network.HttpRequests;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

/**
 * Keeps the login token (sent as the "token" header) and its refresh token; a refresh GETs the
 * refresh URL with the refresh token and keeps the new pair the server answers ({code, msg, data:
 * {token, refreshToken}}).
 */
public class TokenManager {

    private static final String TAG = "com.zeus.core.impl.login.TokenManager";

    private static final String KEY_TOKEN = "token";

    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    public static String getToken(Context context) {
        // A null context gives an empty token rather than an exception.
        return context == null ? "" : LoginCache.prefs(context).getString(KEY_TOKEN, "");
    }

    static void saveToken(Context context, String token, String refreshToken) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        LoginCache.prefs(context).edit().putString(KEY_TOKEN, token)
                .putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public static void refreshToken(final RequestCallback callback) {
        final Context context = ZeusSDK.getInstance().getContext();
        String refreshToken = context == null ? "" : LoginCache.prefs(context).getString(KEY_REFRESH_TOKEN, "");
        if (TextUtils.isEmpty(refreshToken)) {
            if (callback != null) {
                callback.onFailed(-1, "no refresh token, login first");
            }
            return;
        }
        // The encoded refresh token is appended directly, so the configured URL must end where the
        // value goes; e.g. a URL ending "?refreshToken=" plus token "a+b" gives
        // "?refreshToken=a%2Bb".
        String url = HttpRequests.getUrl("refresh_token") + Uri.encode(refreshToken);
        HttpRequests.getRequest(url, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    String token = data == null ? "" : data.optString("token");
                    if (json.optInt("code") == 1 && !TextUtils.isEmpty(token)) {
                        // A missing refreshToken in the answer is stored as an empty string, after
                        // which the next refresh fails with -1.
                        saveToken(context, token, data.optString("refreshToken"));
                        LogUtils.d(TAG, "[token refreshed]");
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                        return;
                    }
                    // Calls the onFailed below, so rejected answers are logged and forwarded like
                    // network failures: -2 with the server's msg, or -3 for a body that is not
                    // JSON.
                    onFailed(-2, json.optString("msg"));
                } catch (Exception e) {
                    onFailed(-3, "data error: " + e);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.e(TAG, "[refresh token failed] code=" + code + ",msg=" + message);
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /** The network is back: get a fresh token (when logged in). */
    public static void onNetworkReconnected() {
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null && !TextUtils.isEmpty(getToken(context))) {
            // No callback is given, so the outcome is only logged.
            refreshToken(null);
        }
    }
}
