package com.zeus.core.impl.network;

import android.net.Uri;

import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.core.impl.base.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's server requests, one per job. Posts send JSON bodies; queries send their arguments as
 * URL parameters. Each answer goes through the response parser of its kind: the pay and cash-out
 * routes answer {code, msg, data}, notifications and feedback {success, message, data}.
 */
public final class RequestLogTags {

    public static final String TAG = "com.zeus.core.impl.network.RequestLogTags";

    private RequestLogTags() {
    }

    /** Posts the signed login body (LoginHelper) as it is. */
    public static void postLogin(String body, RequestCallback callback) {
        // No response wrapper: the caller gets the raw answer text.
        HttpRequests.postRequest(HttpRequests.getUrl("login"), body, callback);
    }

    public static void uploadPayOrder(String orderJson, RequestCallback callback) {
        HttpRequests.postRequest(HttpRequests.getUrl("upload_order"), orderJson, new PayOrderUploadCallback(callback));
    }

    /** GET query_order?orderId=..&productId=.. (productId left out when null). */
    public static void queryOrder(String orderId, String productId, CheckOrderCallback callback) {
        // appendQueryParameter percent-encodes the value, so "a b&c" stays one parameter as
        // "a%20b%26c".
        Uri.Builder builder = Uri.parse(HttpRequests.getUrl("query_order")).buildUpon()
                .appendQueryParameter("orderId", orderId);
        if (productId != null) {
            builder.appendQueryParameter("productId", productId);
        }
        HttpRequests.getRequest(builder.build().toString(), new CheckOrderResponseCallback(callback));
    }

    public static void requestCashOut(String requestJson, RequestCallback callback) {
        HttpRequests.postRequest(HttpRequests.getUrl("cash_out"), requestJson, new CashOutCallback(callback));
    }

    /** GET cash_out_query?orderId=..; hands on the answer's data. */
    public static void queryCashOutOrder(String orderId, RequestCallback callback) {
        String url = Uri.parse(HttpRequests.getUrl("cash_out_query")).buildUpon()
                .appendQueryParameter("orderId", orderId).build().toString();
        // Same parser as requestCashOut, so both see the answer in one shape.
        HttpRequests.getRequest(url, new CashOutCallback(callback));
    }

    public static void queryCashOutHistory(RequestCallback callback) {
        HttpRequests.getRequest(HttpRequests.getUrl("cash_out_history"), new CashOutCallback(callback));
    }

    public static void loadNotificationMessages(RequestCallback callback) {
        HttpRequests.getRequest(HttpRequests.getUrl("notification"), new DataResponseCallback(callback));
    }

    /** The city code of the caller's address ({code, data}). */
    public static void getCityCode(RequestCallback callback) {
        HttpRequests.getRequest(HttpRequests.getUrl("city_code"), new CityCodeCallback(callback));
    }

    /** Posts {"content": content}; the server's message is handed on. */
    public static void sendFeedback(String content, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // A null content removes the key, so the body becomes {}.
            body.put("content", content);
        } catch (JSONException ignored) {
        }
        // MessageResponseCallback reads the {success, message, data} shape.
        HttpRequests.postRequest(HttpRequests.getUrl("feedback"), body.toString(), new MessageResponseCallback(callback));
    }
}
