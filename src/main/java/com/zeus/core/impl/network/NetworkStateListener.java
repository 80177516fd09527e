/*
 * Watches connectivity broadcasts for the SDK: register installs a receiver on the SDK context,
 * and unregister removes it. The receiver keeps the last known network state in a static flag.
 * Only on a change from unavailable to available does it hide the network error dialog and tell
 * TokenManager that the network is back.
 */
package com.zeus.core.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.login.TokenManager;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

public class NetworkStateListener {

    private static final String TAG = "com.zeus.core.impl.network.NetworkStateListener";

    /**
     * Held so that unregister can remove the same instance, and null after unregister.
     */
    private static ConnectivityReceiver receiver;

    /**
     * Starts true, so an available state seen first does not count as a reconnection.
     */
    private static boolean connected = true;

    public static void register() {
        LogUtils.d(TAG, "[network state listener] register");
        receiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            // If the SDK context is null, nothing is registered, although receiver is still set.
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister() {
        LogUtils.d(TAG, "[network state listener] unregister");
        if (receiver != null) {
            Context context = ZeusSDK.getInstance().getContext();
            if (context != null) {
                context.unregisterReceiver(receiver);
            }
        }
        // Cleared even when no context was available to unregister from.
        receiver = null;
    }

    public static class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtils.d(TAG, "[network state change] ");
                boolean available = NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext());
                LogUtils.d(TAG, "[network state is available] " + available);
                // 判断网络 从无到有
                if (!connected && available) {
                    NetworkUtils.hideNetErrorDialog();
                    TokenManager.onNetworkReconnected();
                }
                // Updated on every connectivity broadcast, so each loss followed by a return
                // triggers the reconnect steps again.
                connected = available;
            }
        }
    }
}
