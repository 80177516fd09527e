/*
 * Static gateway for the SDK's HTTP traffic. init must run first, because it stores the
 * application context used for connectivity checks and agent strings and picks up the net service
 * from ServiceManager. Each GET or POST then checks connectivity, prepares the backup host for the
 * URL, adds the agent and token headers, and hands the call to the net service wrapped in an
 * HttpRetryCallback. That wrapper retries a request at most once, either against a backup host
 * after an UnknownHostException or after a token refresh on a 401; otherwise it forwards the
 * result unchanged.
 */
package com.zeus.core.impl.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.INetRequestService;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.RequestMethod;
import com.zeus.core.impl.debug.DebugLogger;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.login.TokenManager;
import com.zeus.core.impl.module.network.backup.BackupHostManager;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequests {

    static final String TAG = "com.zeus.core.impl.network.HttpRequests";

    private static Context appContext;

    /**
     * Stays null until init finds a service of the right type, and every request path checks it
     * and fails with -1 while it is null.
     */
    static INetRequestService netService;

    /**
     * Both agent strings are built on the first request and then reused; they are rebuilt only
     * while empty.
     */
    private static String customUserAgent;

    private static String selfAgent;

    /**
     * Maps a config key to its URL, and an unknown key yields "" rather than null.
     */
    private static String lookupUrl(String key) {
        String url = ConfigHelper.getApiUrl(key);
        if (!TextUtils.isEmpty(url)) {
            return resolveUrl(url);
        }
        return "";
    }

    public static String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            String host = ConfigHelper.getApiHost();
            // Falls back to a built-in host when no API host is configured.
            if (TextUtils.isEmpty(host)) {
                host = "z.sdk-host.example";
            }
            url = "https://" + host + url;
        }
        return url;
    }

    public static void init(Context context) {
        // The application context is kept because it outlives any activity passed in as context.
        appContext = context.getApplicationContext();
        IService service = ServiceManager.getInstance().getService("net_request_service");
        LogUtils.d(TAG, "[http init] " + service);
        if (service instanceof INetRequestService) {
            netService = (INetRequestService) service;
        }
    }

    public static void loadImage(String url, Callback<Bitmap> callback) {
        // The image load starts on the main thread, so the net service's loadImage is called from
        // there.
        ZeusSDK.getInstance().runOnMainThread(new ImageLoadTask(url, callback));
    }

    public static void getRequest(String url, RequestCallback callback) {
        getRequest(url, null, callback);
    }

    public static void postRequest(String url, String body, RequestCallback callback) {
        postRequest(url, body, null, callback);
    }

    public static void postRequest(String url, String body, Map<String, String> headers, RequestCallback callback) {
        postRequestInternal(url, body, headers, callback);
    }

    public static void getRequest(String url, Map<String, String> headers, RequestCallback callback) {
        getRequestInternal(url, headers, callback);
    }

    public static String getUrl(String key) {
        if (!TextUtils.isEmpty(key)) {
            return lookupUrl(key);
        }
        return "";
    }

    private static void postRequestInternal(String url, String body, Map<String, String> headers, RequestCallback callback) {
        // The connectivity check comes first, so an offline call fails with -4 before any host
        // preparation or header work.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            LogUtils.e(TAG, "[send request error] url=" + url + ",msg=network is not connect");
            if (callback != null) {
                callback.onFailed(-4, "[request failed] network is not connect.");
            }
            return;
        }
        // This must run before dispatch so that HttpRetryCallback can later look up this URL's
        // host and its backup.
        BackupHostManager.prepareHost(url);
        if (netService != null) {
            // The retry wrapper keeps this same header map, so a token refresh can update it
            // before resending.
            Map<String, String> commonHeaders = addCommonHeaders(url, headers);
            netService.postRequest(url, body, commonHeaders, new HttpRetryCallback(RequestMethod.POST, url, body, commonHeaders, callback));
        } else {
            if (callback != null) {
                callback.onFailed(-1, "not found net service");
            }
            LogUtils.e(TAG, "[send request error] not found net service!");
        }
    }

    private static void getRequestInternal(String url, Map<String, String> headers, RequestCallback callback) {
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            LogUtils.e(TAG, "[send request error] url=" + url + ",msg=network is not connect");
            if (callback != null) {
                callback.onFailed(-4, "[request failed] network is not connect.");
            }
            return;
        }
        BackupHostManager.prepareHost(url);
        if (netService != null) {
            Map<String, String> commonHeaders = addCommonHeaders(url, headers);
            netService.getRequest(url, commonHeaders, new HttpRetryCallback(RequestMethod.GET, url, commonHeaders, callback));
        } else {
            LogUtils.e(TAG, "[send request error] not found net service!");
            if (callback != null) {
                callback.onFailed(-1, "not found net service");
            }
        }
    }

    /**
     * Wraps the caller's callback for one request and keeps what is needed to resend it. Because
     * url and retried change during a retry, each instance serves a single request.
     */
    static class HttpRetryCallback implements RequestCallback {

        RequestMethod method;
        String url;
        String body;
        Map<String, String> headers;
        RequestCallback callback;
        /**
         * Either retry path sets this flag, so a request is retried at most once in total; after a
         * backup-host retry, for example, a later 401 is forwarded without a refresh.
         */
        boolean retried;

        public HttpRetryCallback(RequestMethod method, String url, String body, Map<String, String> headers, RequestCallback callback) {
            this.method = method;
            this.url = url;
            this.body = body;
            this.headers = headers;
            this.callback = callback;
        }

        public HttpRetryCallback(RequestMethod method, String url, Map<String, String> headers, RequestCallback callback) {
            this(method, url, null, headers, callback);
        }

        @Override
        public void onSuccess(String result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFailed(int code, String message) {
            DebugLogger.log("url=[" + url + "],code=[" + code + "],msg=[" + message + "]");
            // Detection works on text, so the failure message must contain the exception's class
            // name.
            if (!TextUtils.isEmpty(message)
                    && message.contains("UnknownHostException")
                    && !retried) {
                String originalHost = BackupHostManager.getHost(url);
                String backupHost = BackupHostManager.getBackupHost(originalHost);
                if (!TextUtils.isEmpty(originalHost)
                        && !TextUtils.isEmpty(backupHost)
                        && netService != null) {
                    this.retried = true;
                    this.url = url.replace(originalHost, backupHost);
                    if (method == RequestMethod.GET) {
                        // Passes itself as the callback, so the retry's result comes back through
                        // this same method.
                        netService.getRequest(url, headers, this);
                    } else if (method == RequestMethod.POST) {
                        netService.postRequest(url, body, headers, this);
                    }
                    // Without both a host and a backup host, the failure falls through to the
                    // caller unchanged.
                    return;
                }
            } else if (code == 401
                    && !TextUtils.isEmpty(url)
                    && netService != null && headers != null
                    && !retried) {
                // A 401 from the refresh request itself is forwarded directly, so a failed refresh
                // does not start another refresh.
                if (url.contains("/refresh?refreshToken=")) {
                    if (callback != null) {
                        callback.onFailed(code, message);
                    }
                } else {
                    // The caller's callback is not called here, because TokenRefreshCallback
                    // either resends the request or reports this original 401.
                    TokenManager.refreshToken(new TokenRefreshCallback(this, code, message));
                }
                return;
            }
            if (callback != null) {
                callback.onFailed(code, message);
            }
        }
    }

    /**
     * Reads the cached agent strings without building them, so they are still unset before the
     * first request. The token is fetched with the SDK's context, not the one stored by init.
     */
    public static Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Self-Agent", selfAgent);
        headers.put("Custom-UA", customUserAgent);
        headers.put("token", TokenManager.getToken(ZeusSDK.getInstance().getContext()));
        return headers;
    }

    /**
     * When the caller passes a map, that map itself is filled with the common headers and
     * returned; a null map is replaced by a new one.
     */
    private static Map<String, String> addCommonHeaders(String url, Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (TextUtils.isEmpty(selfAgent)) {
            selfAgent = buildSelfAgent();
        }
        if (TextUtils.isEmpty(customUserAgent)) {
            customUserAgent = buildCustomUserAgent();
        }
        headers.put("Self-Agent", selfAgent);
        headers.put("Custom-UA", customUserAgent);
        // The login URL gets no token header, and neither does a null URL.
        if (url != null && !url.contains("/yunsdk/client/user/login")) {
            headers.put("token", TokenManager.getToken(appContext));
        }
        return headers;
    }

    /**
     * Joins these fields with slashes: a fixed SDK tag, the app key, package name, device UUID,
     * SDK version with every "v" removed ("v1.2" becomes "1.2"), config version, channel id,
     * handled app version name and device tag.
     */
    private static String buildCustomUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("AresSDK");
        builder.append("/").append(ConfigHelper.getAppKey());
        builder.append("/").append(appContext.getPackageName());
        builder.append("/").append(UUIDUtils.getUUID(appContext));
        builder.append("/").append(ZeusSDK.getInstance().getSdkVersionName().replace("v", ""));
        builder.append("/").append(ConfigHelper.getConfigVersion());
        builder.append("/").append(ZeusSDK.getInstance().getChannelId());
        builder.append("/").append(AppUtils.handleVersionName(AppUtils.getAppVersionName(appContext)));
        builder.append("/").append(ConfigHelper.getDeviceTag());
        LogUtils.d(TAG, "[Custom-UA] " + builder.toString());
        return builder.toString();
    }

    /**
     * Joins the OS release, a fixed SDK tag, the manufacturer and the model with slashes, with the
     * release written straight after "Android".
     */
    private static String buildSelfAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("Android").append(Build.VERSION.RELEASE);
        builder.append("/").append("AresSDK");
        builder.append("/").append(Build.MANUFACTURER);
        builder.append("/").append(Build.MODEL);
        LogUtils.d(TAG, "[Self-Agent] " + builder.toString());
        return builder.toString();
    }
}
