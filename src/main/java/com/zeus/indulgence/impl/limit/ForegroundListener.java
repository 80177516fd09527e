package com.zeus.indulgence.impl.limit;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

/**
 * Tells the manager when the game comes to the foreground (restarting the pay check and checking
 * the real-name state) and when it leaves it.
 */
class ForegroundListener extends ActivityLifecycleAdapter {

    @Override
    public void onResume() {
        // Only a change from background runs onForeground. Further resumes while already in the
        // foreground do nothing.
        if (!IndulgenceManager.foreground) {
            IndulgenceManager.setForeground(true);
            IndulgenceManager.onForeground();
        }
    }

    @Override
    public void onStop() {
        // Leaving the foreground pauses PayCheckTask, which returns early while foreground is
        // false.
        IndulgenceManager.setForeground(false);
    }
}
