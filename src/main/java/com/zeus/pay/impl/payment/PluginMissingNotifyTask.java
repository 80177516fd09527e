/*
 * Tells the game its order query failed with code 12002 when no channel pay plugin exists. The
 * manager field is kept but not read in run.
 */
package com.zeus.pay.impl.payment;

import com.zeus.pay.api.OnQueryPayOrderListener;

class PluginMissingNotifyTask implements Runnable {
    final PayManager manager;
    final OnQueryPayOrderListener listener;

    PluginMissingNotifyTask(PayManager payManager, OnQueryPayOrderListener onQueryPayOrderListener) {
        this.manager = payManager;
        this.listener = onQueryPayOrderListener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onQueryFailed(12002, "channel pay plugin is null.");
        }
    }
}
