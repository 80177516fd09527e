package com.zeus.indulgence.impl.limit;

import java.util.TimerTask;

/**
 * Every 10 seconds: moves the manager's clock on and tells the tick listener how long the game has
 * been played since init (ms).
 */
class TimeTickTask extends TimerTask {

    @Override
    public void run() {
        // For example, startTime 1000 and currentTime 61000 report 60000 ms of play.
        IndulgenceManager.currentTime = IndulgenceManager.getCurrentTime();
        // Copied to a local first, so clearing the listener between the check and the call cannot
        // cause a null call.
        IndulgenceManager.TickListener listener = IndulgenceManager.tickListener;
        if (listener != null) {
            listener.onTick(IndulgenceManager.currentTime - IndulgenceManager.startTime);
        }
    }
}
