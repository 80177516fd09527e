package com.zeus.indulgence.impl.limit;

import com.zeus.log.api.LogUtils;

/**
 * Checks again, on the worker thread, whether the player may play with the current real-name
 * state (after coming to the foreground or a certification).
 */
class CertificationRefreshTask implements Runnable {

    @Override
    public void run() {
        // payLocked is always the inverse of isPlayAllowed, so certifying can unlock pay straight
        // away.
        IndulgenceManager.payLocked = !IndulgenceManager.isPlayAllowed();
        LogUtils.d(IndulgenceManager.TAG, "[certification check] certified=" + IndulgenceManager.isCertified()
                + ",locked=" + IndulgenceManager.payLocked);
    }
}
