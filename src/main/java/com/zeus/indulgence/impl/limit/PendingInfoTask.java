package com.zeus.indulgence.impl.limit;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

/**
 * Shows a notice on the current activity, unless a newer one replaced it or a notice is already
 * open (then it stays pending).
 */
class PendingInfoTask implements Runnable {

    private final IndulgenceInfo info;

    PendingInfoTask(IndulgenceInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        if (IndulgenceManager.pendingInfo != info || IndulgenceManager.certifying) {
            return;
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.w(IndulgenceManager.TAG, "[notice] no activity, kept pending");
            return;
        }
        IndulgenceManager.pendingInfo = null;
        IndulgenceManager.showPayDialog(activity, info, null);
    }
}
