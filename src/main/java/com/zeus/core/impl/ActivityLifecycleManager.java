/*
 * Singleton registered as the Application's lifecycle callbacks. It keeps a weak reference to the
 * activity most recently created or resumed, and on each activity resume or stop it calls onResume
 * or onStop on every added listener. ZeusSDK.init passes in the application and the game's
 * activity through register, which also sets the starting current activity.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: keeps the current one and tells the listeners of its resume,
 * pause and stop.
 */
public final class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    /**
     * Copy-on-write, so a listener can be added while a callback loop is iterating; no method here
     * removes listeners.
     */
    private final List<ActivityLifecycleAdapter> listeners = new CopyOnWriteArrayList<>();

    /**
     * Weak, so a finished activity can still be collected, after which get() yields null.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    private Application application;

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    void register(Application app, Activity activity) {
        // Registering the same application twice would deliver every callback twice, so only a new
        // application is registered, after the old one is unregistered.
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
        current = new WeakReference<>(activity);
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        listeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one, so destroying an
        // older activity after a newer one resumed keeps the newer one.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
