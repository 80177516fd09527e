package com.zeus.indulgence.impl.limit;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

/**
 * Shows a tip as a long toast (main thread).
 */
class ToastTask implements Runnable {

    private final String tip;

    ToastTask(String tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        // Toast must be created on a thread with a Looper, so post this to the main thread.
        Toast.makeText(ZeusSDK.getInstance().getContext(), tip, Toast.LENGTH_LONG).show();
    }
}
