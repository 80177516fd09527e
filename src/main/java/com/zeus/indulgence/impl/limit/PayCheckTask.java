package com.zeus.indulgence.impl.limit;

import com.zeus.log.api.LogUtils;

import java.util.TimerTask;

/**
 * The periodic play-time check: while the game is in the foreground and no notice is open, asks
 * isPlayAllowed (which posts the notice) and keeps the result in payLocked.
 */
class PayCheckTask extends TimerTask {

    @Override
    public void run() {
        // No check runs in the background or while a notice or certification is open, so notices
        // never stack.
        if (!IndulgenceManager.foreground || IndulgenceManager.certifying) {
            return;
        }
        IndulgenceManager.payLocked = !IndulgenceManager.isPlayAllowed();
        LogUtils.d(IndulgenceManager.TAG, "[pay check] locked=" + IndulgenceManager.payLocked);
    }
}
