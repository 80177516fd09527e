/*
 * Keeps two per-user values in ZeusCache, the certified flag and the certified age, under keys
 * built from a fixed prefix plus the current login user id. It also sends the certification
 * request, name and ID number, to the server. The response is parsed in CertificationCallback and
 * always handed to the listener on the main thread, as either an age or an error code. Saving the
 * outcome through setCertified and setAge is left to the caller.
 */
package com.zeus.realname.impl.manager;

import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.login.LoginCache;
import com.zeus.core.impl.network.HttpRequests;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;

import org.json.JSONObject;

/**
 * The player's real-name state (certified, age), kept in ZeusCache per user, and the
 * certification request: name and ID number go to the server, which answers the age.
 */
public final class RealNameManager {

    private static final String TAG = "com.zeus.realname.impl.manager.RealNameManager";

    /**
     * Both prefixes get getUserId() appended on every read and write, so each user has separate
     * values. If the logged-in user changes, the same calls switch to that user's entries.
     */
    private static final String KEY_CERTIFIED = "real_name_certified_";

    private static final String KEY_AGE = "real_name_age_";

    /**
     * Failure code for an answer that cannot be parsed, or that has no code of its own.
     */
    public static final int ERROR_DATA = -2;

    /**
     * The logged-in user's id, as saved at login.
     */
    public static String getUserId() {
        return LoginCache.getUserId(ZeusSDK.getInstance().getContext());
    }

    /**
     * The certified age, -1 when none is stored.
     */
    public static int getAge() {
        String key = KEY_AGE + getUserId();
        // The key is first read as a string. If that comes back empty, no age has been saved for
        // this user and -1 is returned without calling getInt.
        if (TextUtils.isEmpty(ZeusCache.getInstance().getString(key))) {
            return -1;
        }
        return ZeusCache.getInstance().getInt(key);
    }

    public static void setAge(int age) {
        ZeusCache.getInstance().saveInt(KEY_AGE + getUserId(), age);
    }

    public static boolean isCertified() {
        return ZeusCache.getInstance().getBoolean(KEY_CERTIFIED + getUserId());
    }

    public static void setCertified(boolean certified) {
        ZeusCache.getInstance().saveBoolean(KEY_CERTIFIED + getUserId(), certified);
    }

    /**
     * Posts {userId, name, idNumber} to the real_name URL. The answer
     * {success, code, message, data: {age}} reaches the listener on the main thread; storing the
     * result is the listener's part.
     */
    public static void certify(String name, String idNumber, OnRealNameCertificationListener listener) {
        JSONObject body = new JSONObject();
        // If a put throws, the error is only logged and the request is still sent with whatever
        // fields were added before it.
        try {
            body.put("userId", getUserId());
            body.put("name", name);
            body.put("idNumber", idNumber);
        } catch (Exception e) {
            LogUtils.e(TAG, "[certify] ", e);
        }
        HttpRequests.postRequest(HttpRequests.getUrl("real_name"), body.toString(), new CertificationCallback(listener));
    }

    static class CertificationCallback implements RequestCallback {

        final OnRealNameCertificationListener listener;

        CertificationCallback(OnRealNameCertificationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            LogUtils.d(TAG, "[certification response] " + result);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.optJSONObject("data");
                // A success needs both success=true and a data object. For example,
                // {"success":true,"data":{"age":20}} gives onCertificationSuccess(20), and a data
                // object without age gives -1. {"success":false,"code":1001} gives
                // onCertificationFailed(1001), and success=true with no data also falls through to
                // failure with the code field or ERROR_DATA.
                if (json.optBoolean("success") && data != null) {
                    deliver(true, data.optInt("age", -1));
                } else {
                    deliver(false, json.optInt("code", ERROR_DATA));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "[certification response error] ", e);
                // Text that is not JSON ends here and is reported as ERROR_DATA, so the listener
                // still hears back.
                deliver(false, ERROR_DATA);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            LogUtils.e(TAG, "[certification failed] code=" + code + ",msg=" + msg);
            // Transport failures pass the request layer's own code straight through to the
            // listener.
            deliver(false, code);
        }

        private void deliver(final boolean success, final int value) {
            // With no listener the result is dropped. The caller then has nothing to store,
            // because storing is the listener's job.
            if (listener == null) {
                return;
            }
            // Both outcomes are posted to the main thread, whatever thread the HTTP callback runs
            // on.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onCertificationSuccess(value);
                    } else {
                        listener.onCertificationFailed(value);
                    }
                }
            });
        }
    }
}
