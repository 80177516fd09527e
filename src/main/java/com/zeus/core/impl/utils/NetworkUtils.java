package com.zeus.core.impl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zeus.log.api.LogUtils;

/**
 * Connectivity checks. A null context or a failed lookup counts as no network.
 */
public class NetworkUtils {

    private static final String TAG = "com.zeus.core.impl.utils.NetworkUtils";

    /**
     * True when there is an active network that is available (it may still be connecting).
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isAvailable can be true while connecting, so this check is looser than
        // isNetworkConnected.
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected and can carry data.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Called when the network comes back. The SDK in this tree shows no net-error dialog of its
     * own (failed requests report through their callbacks), so there is nothing to dismiss.
     */
    public static void hideNetErrorDialog() {
        LogUtils.d(TAG, "[hide net error dialog] network is back, no net error dialog is showing");
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtils.e(TAG, "[get network info error] ", e);
            return null;
        }
    }
}
