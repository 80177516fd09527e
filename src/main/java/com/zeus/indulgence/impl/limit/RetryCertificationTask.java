package com.zeus.indulgence.impl.limit;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.indulgence.impl.limit.dialog.RealNameDialog;
import com.zeus.log.api.LogUtils;

/**
 * Opens the real-name dialog again after a failed certification, with the same listener.
 */
class RetryCertificationTask implements Runnable {

    private final IndulgenceManager.RealNameCallback callback;

    RetryCertificationTask(IndulgenceManager.RealNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The activity is read at run time, since the one from the failed attempt may be gone.
        // Without one, the retry chain stops.
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.w(IndulgenceManager.TAG, "[real name retry] no activity");
            return;
        }
        // The same callback carries the retry setting, so failures keep reopening the dialog.
        new RealNameDialog(activity, callback).show();
    }
}
