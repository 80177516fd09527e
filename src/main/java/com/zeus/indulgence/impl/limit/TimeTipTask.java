package com.zeus.indulgence.impl.limit;

/**
 * Shows the play-time notice when the indulgence switches are on.
 */
class TimeTipTask implements Runnable {

    /**
     * These values are captured when the task is posted, not when it runs.
     */
    private final boolean switchOn;
    private final boolean certified;
    private final boolean locked;

    TimeTipTask(boolean switchOn, boolean certified, boolean locked) {
        this.switchOn = switchOn;
        this.certified = certified;
        this.locked = locked;
    }

    @Override
    public void run() {
        if (switchOn) {
            IndulgenceManager.showNoticeDialog(certified, locked);
        }
    }
}
