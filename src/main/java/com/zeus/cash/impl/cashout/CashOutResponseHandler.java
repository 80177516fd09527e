/*
 * Request callback for one cash-out. Each outcome first resets CashOutManager's shared requesting
 * flag on the delivering thread and logs. It then posts the listener call to the main thread with
 * the task's original info.
 */
package com.zeus.cash.impl.cashout;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * Ends a pending cash-out: clears {@link CashOutManager#requesting} and hands the answer to the
 * listener on the main thread.
 */
class CashOutResponseHandler implements RequestCallback {

    final CashOutTask task;

    CashOutResponseHandler(CashOutTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
        // Reset before the post, so the flag is already clear when the game's listener runs.
        CashOutManager.requesting = false;
        LogUtils.d(CashOutManager.tag, "[cash out success] " + result);
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (task.listener != null) {
                task.listener.onSuccess(task.info);
            }
        });
    }

    @Override
    public void onFailed(final int code, final String msg) {
        CashOutManager.requesting = false;
        LogUtils.e(CashOutManager.tag, "[cash out failed] code=" + code + ", msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(() -> {
            // With a null listener the result is dropped without notice.
            if (task.listener != null) {
                task.listener.onFailed(code, msg, task.info);
            }
        });
    }
}
