/*
 * Singleton facade the game calls, where each method delegates to the core: init and the privacy
 * agreement to ZeusSDK, the current activity to ActivityLifecycleManager, switches to the merged
 * settings, and payment to PayManager.
 */
package com.zeus.core.api;

import android.app.Activity;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.payment.PayManager;

import org.json.JSONObject;

/**
 * The SDK's public entry for the game.
 */
public final class ZeusPlatform {

    private static final ZeusPlatform INSTANCE = new ZeusPlatform();

    private ZeusPlatform() {
    }

    public static ZeusPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        ZeusSDK.getInstance().init(activity);
    }

    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }

    /**
     * A switch of the settings' "switches" section; an unknown switch is off.
     */
    public boolean getSwitchState(String key) {
        // The settings are read on each call, so a reload by ConfigHelper is seen; a missing
        // "switches" object or key gives false, e.g. {"switches":{"ad":true}} gives true for "ad"
        // and false for "pay".
        JSONObject switches = ConfigHelper.getConfig().optJSONObject("switches");
        return switches != null && switches.optBoolean(key, false);
    }

    public boolean isAgreePrivacyPolicy() {
        return ZeusSDK.getInstance().isAgreePrivacyPolicy();
    }

    public void agreePrivacyPolicy() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
    }

    public void pay(Activity activity, PayParams payParams, OnPayListener listener) {
        PayManager.getInstance().pay(activity, payParams, listener);
    }
}
