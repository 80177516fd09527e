// Stand-in for the Reyun tracking SDK (the real SDK is not available here): it sends nothing,
// it prints each call with its arguments and records it in CALLS for tests to read.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Tracking {

    /**
     * Every call made, as "name(arg,arg)", in order.
     */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static volatile String deviceId;

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? "," : "").append(args[i]);
        }
        call.append(')');
        CALLS.add(call.toString());
        System.out.println("[reyun] " + call);
    }

    public static void preInit(Context context, String appKey) {
        record("preInit", appKey);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode", debug);
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        deviceId = UUID.randomUUID().toString();
        record("initWithKeyAndChannelId", parameters.appKey, parameters.channelId, parameters.oaid);
    }

    /**
     * "unknown" until the SDK is started.
     */
    public static String getDeviceId() {
        String id = deviceId != null ? deviceId : "unknown";
        record("getDeviceId");
        return id;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness", accountId);
    }

    public static void setPaymentStart(String orderId, String paymentType, String currencyType, float amount) {
        record("setPaymentStart", orderId, paymentType, currencyType, amount);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
        record("setPayment", orderId, paymentType, currencyType, amount);
    }

    public static void setEvent(String eventName) {
        record("setEvent", eventName);
    }

    public static void setAdShow(String adPlatform, String adId, String result) {
        record("setAdShow", adPlatform, adId, result);
    }

    public static void setAdClick(String adPlatform, String adId) {
        record("setAdClick", adPlatform, adId);
    }

    public static void setPageDuration(String pageName, long duration) {
        record("setPageDuration", pageName, duration);
    }

    public static void exitSdk() {
        deviceId = null;
        record("exitSdk");
    }
}
