/*
 * Singleton that holds the application context, a lazily started worker thread and a main-thread
 * handler, reads setting values through ConfigHelper, and stores the privacy agreement in
 * ZeusCache. init must run first from an activity: until then getContext is null, and the id
 * getters and agreePrivacyPolicy depend on it. Modules start once per application, and the guest
 * login runs at init only when the agreement already exists, otherwise from agreePrivacyPolicy.
 */
package com.zeus.core.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.cash.impl.cashout.CashOutManager;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.login.LoginHelper;
import com.zeus.core.impl.network.HttpRequests;
import com.zeus.core.impl.network.NetworkStateListener;
import com.zeus.core.impl.notification.NotificationMessages;
import com.zeus.core.impl.oaid.OaidManager;
import com.zeus.indulgence.impl.limit.IndulgenceManager;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.payment.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's core: its context, its worker thread, the settings' values, the privacy agreement, and
 * the start of every module.
 */
public final class ZeusSDK {

    private static final String TAG = "com.zeus.core.impl.ZeusSDK";

    /**
     * ZeusCache key that holds the agreement as the text "true"; an absent key reads as false.
     */
    private static final String KEY_PRIVACY_AGREED = "zeus_privacy_policy_agreed";

    private static final ZeusSDK INSTANCE = new ZeusSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first post and then reused, so one thread serves all background work; access
     * is guarded by the synchronized post.
     */
    private Handler workHandler;

    private Application application;

    /**
     * The application whose modules were started; comparing it with the incoming one makes a
     * repeated init return early.
     */
    private Application started;

    private ZeusSDK() {
    }

    public static ZeusSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK from the game's activity: settings, services, then each module, once per
     * application (a recreated activity only becomes the current one).
     */
    public void init(Activity activity) {
        application = activity.getApplication();
        // Settings are loaded and the activity registered before the once-only check, so a later
        // init with a new activity still reloads the settings and updates the current activity.
        ConfigHelper.load(application);
        ActivityLifecycleManager.getInstance().register(application, activity);
        if (started == application) {
            return;
        }
        started = application;
        ServiceManager serviceManager = ServiceManager.getInstance();
        LogUtils.i(TAG, "[zeus sdk init] services=" + serviceManager.getServiceMap().keySet()
                + ", service lists=" + serviceManager.getServiceListMap());
        HttpRequests.init(application);
        NetworkStateListener.register();
        PayManager.getInstance().init(application);
        OaidManager.init(application);
        IndulgenceManager.init();
        CashOutManager.init(application);
        ZeusAnalyticsManager.init();
        NotificationMessages.show(activity);
        // Without the agreement no login happens here; agreePrivacyPolicy performs it later.
        if (isAgreePrivacyPolicy()) {
            LoginHelper.guestLogin(application, null);
        }
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    /**
     * Runnables run one at a time, in post order, on the single "zeus-worker" thread; the delay is
     * in milliseconds, e.g. post(r, 500) runs r about half a second later.
     */
    public synchronized void post(Runnable runnable, long delayMillis) {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("zeus-worker");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        workHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnMainThread(Runnable runnable) {
        // When already on the main thread the runnable runs inline and finishes before this call
        // returns; other threads queue it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always queued, even on the main thread, because a delay is asked for.
     */
    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public String getAID() {
        // A null ANDROID_ID becomes "", so this never returns null.
        String aid = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aid != null ? aid : "";
    }

    /**
     * The device id, where the platform still hands it out; empty otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIID() {
        // A SecurityException from a missing permission is a RuntimeException, so it also yields
        // "".
        try {
            TelephonyManager manager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager != null ? manager.getDeviceId() : null;
            return id != null ? id : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getOID() {
        String oaid = OaidManager.getOaid();
        return oaid != null ? oaid : "";
    }

    private String getConfigString(String key) {
        // Missing keys give "" rather than null, for each getter built on this.
        return ConfigHelper.getConfig().optString(key, "");
    }

    public String getAppKey() {
        return ConfigHelper.getAppKey();
    }

    public String getChannelId() {
        return getConfigString("channel_id");
    }

    public String getChannelName() {
        return getConfigString("channel_name");
    }

    public String getChannelNameTag() {
        return getConfigString("channel_name_tag");
    }

    public String getPayPlatform() {
        return getConfigString("pay_platform");
    }

    public String getNotifyUrl() {
        return getConfigString("notify_url");
    }

    public String getSdkVersionName() {
        return getConfigString("sdk_version_name");
    }

    public boolean isDebugMode() {
        // An absent key gives false, here and in isYunbu.
        return ConfigHelper.getConfig().optBoolean("debug_mode", false);
    }

    public boolean isYunbu() {
        return ConfigHelper.getConfig().optBoolean("yunbu", false);
    }

    public boolean isAgreePrivacyPolicy() {
        return ZeusCache.getInstance().getBoolean(KEY_PRIVACY_AGREED);
    }

    /**
     * Keeps the agreement, starts what waited for it, tells every service that asks, and logs the
     * player in.
     */
    public void agreePrivacyPolicy() {
        // Saved first, so the services called below already see isAgreePrivacyPolicy() as true.
        ZeusCache.getInstance().saveBoolean(KEY_PRIVACY_AGREED, true);
        OaidManager.init(application);
        // Single services and service lists are gathered into one list; duplicates are not
        // removed, so a service found in both is called twice.
        List<IService> services = new ArrayList<>(ServiceManager.getInstance().getServiceMap().values());
        for (List<IService> list : ServiceManager.getInstance().getServiceListMap().values()) {
            services.addAll(list);
        }
        for (IService service : services) {
            if (service instanceof PrivatePolicyCallback) {
                ((PrivatePolicyCallback) service).onPrivacyPolicyAgree();
            }
        }
        // Runs on every call, so agreeing again logs in again.
        LoginHelper.guestLogin(application, null);
    }
}
