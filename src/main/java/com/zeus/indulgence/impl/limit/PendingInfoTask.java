package com.zeus.indulgence.impl.limit;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

/**
 * Shows the pending notice on the current activity. A notice that a newer one replaced, or that
 * falls due while the player certifies or with no activity, is not shown; the next pay check makes
 * a new one.
 */
class PendingInfoTask implements Runnable {

    private final IndulgenceInfo info;

    PendingInfoTask(IndulgenceInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        // An identity check, so only the most recently posted notice can show.
        if (IndulgenceManager.pendingInfo != info || IndulgenceManager.certifying) {
            return;
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.w(IndulgenceManager.TAG, "[notice] no activity");
            return;
        }
        // Cleared before showing, so another task holding the same info returns early.
        IndulgenceManager.pendingInfo = null;
        IndulgenceManager.showPayDialog(activity, info, null);
    }
}
