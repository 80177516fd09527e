/*
 * Receives the result of the token refresh that HttpRetryCallback starts after a 401. On success,
 * it puts the new token into the request's headers and resends the request once through the same
 * HttpRetryCallback. On any failure, the caller sees the original 401 code and message.
 */
package com.zeus.core.impl.network;

import android.text.TextUtils;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.RequestMethod;

class TokenRefreshCallback implements RequestCallback {

    final HttpRequests.HttpRetryCallback request;
    /**
     * Holds the original failure so it can be reported if the retry cannot happen.
     */
    final int code;
    final String message;

    TokenRefreshCallback(HttpRequests.HttpRetryCallback request, int code, String message) {
        this.request = request;
        this.code = code;
        this.message = message;
    }

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(request.url) && HttpRequests.netService != null && request.headers != null) {
            // Marking the request as retried before resending means a second 401 is forwarded
            // instead of starting another refresh.
            request.retried = true;
            // The result is taken as the new token, and this headers map is the one
            // HttpRetryCallback holds, so the resend carries the new token.
            request.headers.put("token", result);
            if (request.method == RequestMethod.GET) {
                HttpRequests.netService.getRequest(request.url, request.headers, request);
            } else if (request.method == RequestMethod.POST) {
                HttpRequests.netService.postRequest(request.url, request.body, request.headers, request);
            }
        } else {
            if (request.callback != null) {
                request.callback.onFailed(code, message);
            }
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        // report the original failure, not the token refresh failure
        if (request.callback != null) {
            request.callback.onFailed(code, message);
        }
    }
}
