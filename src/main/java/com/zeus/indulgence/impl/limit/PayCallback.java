package com.zeus.indulgence.impl.limit;

import android.app.Activity;

import com.zeus.indulgence.impl.limit.dialog.PayConfirmDialog;
import com.zeus.log.api.LogUtils;

/**
 * The notice dialog's buttons: real name opens the real-name dialog (which ends the notice when
 * it is done); closing ends the notice.
 */
class PayCallback implements PayConfirmDialog.Callback {

    private final IndulgenceManager.IndulgenceEndListener listener;
    private final IndulgenceInfo info;
    private final Activity activity;

    PayCallback(IndulgenceManager.IndulgenceEndListener listener, IndulgenceInfo info, Activity activity) {
        this.listener = listener;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onRealName() {
        LogUtils.d(IndulgenceManager.TAG, "[notice] real name, title=" + info.getTitle());
        IndulgenceManager.showRealNameDialog(activity, listener);
    }

    @Override
    public void onClose() {
        // Cleared so that PayCheckTask and PendingInfoTask run again.
        IndulgenceManager.certifying = false;
        // Null when the notice came from PendingInfoTask.
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
    }
}
