package com.zeus.core.impl.base.lifecycle;

/**
 * Listener of the current activity's lifecycle; override only what is needed.
 */
public abstract class ActivityLifecycleAdapter {

    /**
     * Called on every activity resume, after that activity becomes current.
     */
    public void onResume() {
    }

    public void onStop() {
    }
}
