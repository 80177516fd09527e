/*
 * Builds and sends login requests for two flows, guest and third-party, after shared checks of
 * network state and the configured app key. Each public entry point reports a failed check through
 * the callback with a code (-4 for network, 204 for a missing app key, 202 for missing third-party
 * data) and returns without sending. Both flows end in doLogin, which fills in signature, key, id
 * and channel, serialises the request, takes its checksum and posts it with a LoginResponseHandler
 * that receives the result.
 */
package com.zeus.core.impl.login;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.internal.login.model.LoginRequest;
import com.zeus.core.impl.internal.login.model.LoginResult;
import com.zeus.core.impl.internal.login.model.LoginType;
import com.zeus.core.impl.internal.login.model.ThirdPartyUser;
import com.zeus.core.impl.network.RequestLogTags;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

public class LoginHelper {
    private static final String TAG = "com.zeus.core.impl.login.LoginHelper";

    /**
     * Filled lazily by getDeviceId; a null or empty value makes the next call read LoginCache
     * again, so an empty id is never kept as cached.
     */
    static String cachedDeviceId;

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = LoginCache.getDeviceId(context);
        }
        return cachedDeviceId;
    }
    /**
     * Guest requests carry only the UUID and an empty extra; key, id, signature and channel are
     * added later by doLogin.
     */
    private static LoginRequest createGuestRequest(Context context) {
        LoginRequest request = new LoginRequest(LoginType.AUTO);
        request.setUuid(UUIDUtils.getUUID(context));
        request.setExtra("");
        return request;
    }


    /**
     * Returns null unless the user exists and its user id or the sign is non-empty; either one
     * alone is enough.
     */
    private static LoginRequest createThirdPartyRequest(Context context, ThirdPartyUser thirdPartyUser, String sign) {
        LoginRequest request = null;
        if (thirdPartyUser != null && (!TextUtils.isEmpty(thirdPartyUser.getUserId()) || !TextUtils.isEmpty(sign))) {
            request = new LoginRequest(LoginType.THIRD);
            request.setUuid(UUIDUtils.getUUID(context));
            request.setExtra("");
            request.setThirdPartyUser(thirdPartyUser);
            request.setThirdPartySign(sign);
        }
        return request;
    }


    /**
     * The checks run in this order, so with no network the app key is never examined; with a null
     * callback, failures are only logged.
     */
    public static void guestLogin(Context context, Callback<LoginResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.e(TAG, "[游客登录服务器认证失败] 网络不可用");
            if (callback != null) {
                callback.onFailed(-4, "[游客登录服务器认证失败] 网络不可用");
            }
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            LogUtils.e(TAG, "[游客登录服务器认证失败] 网络未连接");
            if (callback != null) {
                callback.onFailed(-4, "[游客登录服务器认证失败] 网络未连接");
            }
            return;
        }
        if (TextUtils.isEmpty(ConfigHelper.getAppKey())) {
            LogUtils.e(TAG, "[游客登录服务器认证失败] app key is null");
            if (callback != null) {
                callback.onFailed(204, "[游客登录服务器认证失败] app key is null");
            }
            return;
        }
        // Whatever request LoginCache returns is resent with its own login type; a new guest
        // request is built only when it returns null.
        LoginRequest request = LoginCache.getLastLoginRequest(context);
        if (request == null) {
            request = createGuestRequest(context);
        }
        doLogin(context, request, callback);
    }

    /**
     * userId and sign are alternatives: an empty userId with a non-empty sign still proceeds;
     * token is passed along but never checked.
     */
    public static void thirdPartyLogin(Context context, String userId, String token, String sign, Callback<LoginResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.e(TAG, "[第三方登录服务器认证失败] 网络不可用");
            if (callback != null) {
                callback.onFailed(-4, "[第三方登录服务器认证失败] 网络不可用");
            }
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            LogUtils.e(TAG, "[第三方登录服务器认证失败] 网络未连接");
            if (callback != null) {
                callback.onFailed(-4, "[第三方登录服务器认证失败] 网络未连接");
            }
            return;
        }
        if (TextUtils.isEmpty(ConfigHelper.getAppKey())) {
            LogUtils.e(TAG, "[第三方登录服务器认证失败] app key is null");
            if (callback != null) {
                callback.onFailed(204, "[第三方登录服务器认证失败] app key is null");
            }
            return;
        }
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(sign)) {
            LogUtils.e(TAG, "[第三方登录服务器认证失败] 第三方用户ID");
            if (callback != null) {
                callback.onFailed(202, "[第三方登录服务器认证失败] 第三方用户ID");
            }
        } else {
            ThirdPartyUser thirdPartyUser = new ThirdPartyUser(userId, token);
            LoginRequest request = createThirdPartyRequest(context, thirdPartyUser, sign);
            if (request != null) {
                doLogin(context, request, callback);
            } else {
                LogUtils.e(TAG, "[第三方登录服务器认证失败] 第三方用户信息为空");
                if (callback != null) {
                    callback.onFailed(202, "[第三方登录服务器认证失败] 第三方用户信息为空");
                }
            }
        }
    }

    /**
     * Changes the given request in place, so the values set here replace those left on a cached
     * request before it is resent.
     */
    private static void doLogin(Context context, LoginRequest request, Callback<LoginResult> callback) {
        LogUtils.d(TAG, "[登录类型] " + request.getLoginType());
        request.setAppSign(AppUtils.getSign(context));

        // The alternate key and id are used only when the key is set and the switch is on
        String alternateAppKey = ConfigHelper.getAlternateAppKey();
        // This flag switches the alternate key on; with it off or the key empty, the primary key
        // and id are sent.
        boolean alternateKeyEnabled = ConfigHelper.isAlternateKeyEnabled();
        if (TextUtils.isEmpty(alternateAppKey) || !alternateKeyEnabled) {
            request.setAppKey(ConfigHelper.getAppKey());
            request.setAppId(ConfigHelper.getAppId());
        } else {
            request.setAppKey(alternateAppKey);
            request.setAppId(ConfigHelper.getAlternateAppId());
        }

        String channel = ConfigHelper.getChannel();
        // One channel name is mapped to a shorter form; every other value, null included, passes
        // through unchanged.
        if ("huaweihms".equals(channel)) {
            channel = "huawei";
        }
        request.setChannel(channel);
        // An empty serialised request fails with 201 and nothing is posted.
        String requestInfo = request.getRequestInfo();
        if (TextUtils.isEmpty(requestInfo)) {
            if (callback != null) {
                callback.onFailed(201, "登录请求信息为空");
            }
        } else {
            LogUtils.d(TAG, "[login] " + requestInfo);
            // postLogin receives the checksum of the logged request text, not the text itself.
            String checksum = SignUtils.getChecksum(requestInfo);
            LogUtils.d(TAG, "[checksum] " + checksum);
            RequestLogTags.postLogin(checksum, new LoginResponseHandler(context, request, callback));
        }
    }
}
