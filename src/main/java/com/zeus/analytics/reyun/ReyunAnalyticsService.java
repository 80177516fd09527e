/*
 * Connects the SDK's analytics callbacks to the Tracking SDK. init loads the channel parameters
 * and pre-initializes Tracking with the app key. It then runs the same privacy check that
 * onPrivacyPolicyAgree runs when consent arrives later. Full initialization happens at once, or in
 * delay-init mode only after an earlier run had initialized or after customEvent receives a
 * trigger event. The mInit flag is the shared gate: login, payment, custom and ad events are
 * forwarded only while it is true, and a user id seen before then is kept and replayed once
 * initialization finishes.
 */
package com.zeus.analytics.reyun;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.zeus.analytics.impl.ifc.AnalyticsChannel;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.AnalyticsParams;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.analytics.reyun.core.params.ReyunParamsManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;

/**
 * Describe:热云分析实现类
 */
public class ReyunAnalyticsService extends AnalyticsServiceAdapter implements PrivatePolicyCallback {

    private static final String TAG = ReyunAnalyticsService.class.getName();

    private static final String REYUN_APP_KEY = "appKey";

    private static final String ZEUS_REYUN_APP_KEY = "zeus_reyun_appKey";
    private static final String ZEUS_REYUN_DEVICE_ID = "zeus_reyun_deviceId";
    private static final String ZEUS_REYUN_INIT = "zeus_reyun_init";

    /**
     * Set only by initReyunAnalytics and cleared only by destroy. Every Tracking event call and
     * the page-duration listener check it, so events that arrive while it is false are logged and
     * dropped, except a login user id, which is kept.
     */
    private boolean mInit = false;
    /**
     * Stays true after destroy, so a later init does not register a second lifecycle listener.
     */
    private boolean mPageListenerAdded = false;

    private String mAppKey;
    /**
     * Written in onResume and read in onStop of the lifecycle listener to measure how long the
     * current page stayed visible.
     */
    private long mTimeMillis;

    /**
     * Holds the user id from a login_success event that arrived before initialization; a later
     * early login overwrites it, so only the last one is replayed.
     */
    private String mUserId;

    @Override
    public AnalyticsChannel getAnalyticsChannel() {
        return AnalyticsChannel.REYUN;
    }

    @Override
    public void init() {
        DebugLogManager.log(getAnalyticsChannel(), LogResult.UNKNOWN, "正在初始化...");
        ReyunParamsManager.initAnalyticsParams(ZeusSDK.getInstance().getContext());
        AnalyticsParams params = ReyunParamsManager.getAnalyticsParams();
        if (params != null) {
            LogUtils.d(TAG, "[reyun analytics service init]");
            mAppKey = params.getString(REYUN_APP_KEY);
            if (!TextUtils.isEmpty(mAppKey)) {
                // The key is cached only when non-empty, so an empty value never replaces a key
                // cached earlier.
                ZeusCache.getInstance().saveString(ZEUS_REYUN_APP_KEY, mAppKey);
            }
            // Pre-initialization runs whether or not privacy consent was given; the full init,
            // which passes the channel and oaid, waits for the consent check below.
            Tracking.preInit(ZeusSDK.getInstance().getContext(), mAppKey);
            LogUtils.d(TAG, "[reyun analytics sdk preInit] " + mAppKey);
            // The listener is added by the first init call only, as destroy does not remove it, and
            // it only reports page duration once mInit is true, so pages seen before full init are
            // dropped.
            if (!mPageListenerAdded) {
                mPageListenerAdded = true;
                ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {

                    @Override
                    public void onResume() {
                        //记录页面开始
                        mTimeMillis = System.currentTimeMillis();
                    }

                    @Override
                    public void onStop() {
                        //记录页面结束，并且记录浏览页面时长
                        long duration = System.currentTimeMillis() - mTimeMillis;
                        // Example: resume at 10000 ms and stop at 13500 ms gives 3500 ms, reported
                        // under the activity's class name. A non-positive duration, such as after
                        // the clock is set back, is skipped.
                        if (duration > 0 && mInit) {
                            // The page name comes from the platform's current activity at stop
                            // time, not from the lifecycle callback, and nothing is reported when
                            // that activity is null.
                            Activity activity = ZeusPlatform.getInstance().getActivity();
                            if (activity != null) {
                                String pageName = activity.getComponentName().getClassName();
                                LogUtils.d(TAG, "[reyun setPageDuration] " + pageName + ":" + duration);
                                Tracking.setPageDuration(pageName, duration);
                            }
                        }
                    }
                });
            }
            // Calling the consent handler here gives both orders one path: consent given before
            // init starts tracking now, and consent given later runs the same method as the
            // PrivatePolicyCallback.
            onPrivacyPolicyAgree();
        } else {
            LogUtils.w(TAG, "[reyun analytics service init failed] params is null.");
            DebugLogManager.log(getAnalyticsChannel(), LogResult.ERROR, "热云参数为空");
        }
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // The mInit guard keeps repeated consent callbacks or a second init from initializing
        // Tracking twice; without consent nothing happens and a later callback must retry.
        if (!mInit) {
            if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
                boolean supportDelayInit = ZeusAnalyticsManager.isSupportDelayInit();
                LogUtils.i(TAG, "[reyun analytics service init] supportDelayInit=" + supportDelayInit);
                if (supportDelayInit) {
                    // initReyunAnalytics persists this flag, so once any earlier run has
                    // initialized, delay mode no longer waits. On a first run only the delay is
                    // reported, and customEvent decides when to start.
                    boolean previouslyInited = ZeusCache.getInstance().getBoolean(ZEUS_REYUN_INIT);
                    if (previouslyInited) {
                        initReyunAnalytics(mAppKey);
                    } else {
                        LogUtils.w(TAG, "[reyun analytics service init delay] ");
                        ZeusAnalyticsManager.uploadInitDelayActivateInfo("", mAppKey);
                    }
                } else {
                    initReyunAnalytics(mAppKey);
                }
            }
        }
    }

    /**
     * Debug mode is set before Tracking initializes, and the device-id read is scheduled after it.
     * The init flag is then persisted, so later delay-mode launches start at once.
     */
    private void initReyunAnalytics(String appKey) {
        Application application = ZeusSDK.getInstance().getApplication();
        LogUtils.i(TAG, "[reyun analytics sdk init] appKey=" + appKey);
        Tracking.setDebugMode(ZeusSDK.getInstance().isDebugMode());
        InitParameters parameters = new InitParameters();
        parameters.appKey = appKey;
        // channelId is the SDK's channel tag, and the oaid is set only when the SDK has a
        // non-empty one; otherwise the parameter keeps its default.
        parameters.channelId = ZeusSDK.getInstance().getChannelNameTag();
        String oaid = ZeusSDK.getInstance().getOID();
        if (!TextUtils.isEmpty(oaid)) {
            parameters.oaid = oaid;
        }
        Tracking.initWithKeyAndChannelId(application, parameters);
        saveDeviceId();
        mInit = true;
        DebugLogManager.log(getAnalyticsChannel(), LogResult.OK, "初始化完成");
        ZeusCache.getInstance().saveBoolean(ZEUS_REYUN_INIT, true);
        ZeusAnalyticsManager.uploadInitDelayStartInitInfo("", mAppKey);
        // A user id that loginEvent stored before initialization is replayed here, so an early
        // login still reaches Tracking.
        if (!TextUtils.isEmpty(mUserId)) {
            register(mUserId);
            login(mUserId);
        }
    }

    private void saveDeviceId() {
        // The id is read 8 * 1000 = 8000 ms after init is requested. An empty or "unknown" value
        // is not cached, so an id cached earlier stays in place.
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String deviceId = Tracking.getDeviceId();
                LogUtils.d(TAG, "[reyun deviceId] " + deviceId);
                if (!TextUtils.isEmpty(deviceId) && !"unknown".equals(deviceId)) {
                    ZeusCache.getInstance().saveString(ZEUS_REYUN_DEVICE_ID, deviceId);
                }
            }
        }, 8 * 1000);
    }

    @Override
    public void loginEvent(LoginEvent loginEvent) {
        // Only login_success events are handled; all other login events are ignored.
        if (loginEvent != null && "login_success".equals(loginEvent.getEvent())) {
            LogUtils.d(TAG, "[reyun loginEvent] " + loginEvent);
            String userId = loginEvent.getUserId();
            LogUtils.d(TAG, "[reyun analytics loginEvent] userId=" + userId);
            if (!mInit) {
                mUserId = userId;
                LogUtils.e(TAG, "[reyun analytics setLoginSuccessBusiness]  reyun not init");
                return;
            }
            register(userId);
            login(userId);
        }
    }

    /**
     * The cache flag is not keyed by user id, so setRegisterWithAccountID is sent for the first
     * user only and skipped for every later user and launch.
     */
    private void register(String userId) {
        boolean registered = ZeusCache.getInstance().getBoolean("reyun_setRegisterWithAccountID");
        if (!registered) {
            LogUtils.d(TAG, "[reyun analytics setRegisterWithAccountID] ");
            Tracking.setRegisterWithAccountID(userId);
            ZeusCache.getInstance().saveBoolean("reyun_setRegisterWithAccountID", true);
        }
    }

    private void login(String userId) {
        LogUtils.d(TAG, "[reyun analytics setLoginSuccessBusiness] ");
        Tracking.setLoginSuccessBusiness(userId);
    }

    @Override
    public void payEvent(PayEvent payEvent) {
        if (payEvent != null) {
            // channel_call_pay maps to a payment start and channel_pay_success to a completed
            // payment. Both divide the price by 100, so 600 is reported as 6.0 in CNY.
            if ("channel_call_pay".equals(payEvent.getPayEvent())) {
                LogUtils.d(TAG, "[reyun payEvent] " + payEvent);
                String orderId = payEvent.getZeusOrderId();
                String paymentType = payEvent.getPayPlatform();
                String currencytype = "CNY";
                float currencyamount = payEvent.getPrice() / 100f;
                LogUtils.d(TAG, "[zeus reyun analytics onPurchase] orderId=" + orderId + ",payPlat=" + paymentType + ",currency=" + currencytype + ",money=" + currencyamount);
                // Values are computed and logged before the init check, so the log shows the
                // payment even when it is dropped.
                if (!mInit) {
                    LogUtils.e(TAG, "[reyun analytics setPaymentStart]  reyun not init");
                    return;
                }
                Tracking.setPaymentStart(orderId, paymentType, currencytype, currencyamount);
            } else if ("channel_pay_success".equals(payEvent.getPayEvent())) {
                //是否满足风控条件
                boolean eventLimit = AnalyticsServiceUtils.iapEventLimit(payEvent);
                // When the risk-control check reports a limit, the success is neither logged nor
                // forwarded.
                if (eventLimit) {
                	return;
                }
                LogUtils.i(TAG, "[reyun payEvent] " + payEvent);
                String orderId = payEvent.getZeusOrderId();
                String paymentType = payEvent.getPayPlatform();
                String currencytype = "CNY";
                float currencyamount = payEvent.getPrice() / 100f;
                LogUtils.d(TAG, "[zeus reyun analytics onStartPay] orderId=" + orderId + ",payPlat=" + paymentType + ",currency=" + currencytype + ",money=" + currencyamount);
                if (!mInit) {
                    LogUtils.e(TAG, "[reyun analytics setPayment]  reyun not init");
                    return;
                }
                LogUtils.d(TAG, "[reyun analytics setPayment] ");
                Tracking.setPayment(orderId, paymentType, currencytype, currencyamount);
            }
        }
    }

    @Override
    public void customEvent(String eventName) {
        LogUtils.d(TAG, "[reyun customEvent] " + eventName);
        // In delay mode this is the trigger: with consent given and isDelayInitStartInit returning
        // true for this event name, Tracking is initialized here and the same event is then sent
        // below.
        if (!mInit && ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            //是否需要延迟初始化
            boolean needDelayInit = ZeusAnalyticsManager.isDelayInitStartInit(eventName);
            if (needDelayInit) {
                initReyunAnalytics(mAppKey);
            }
        }
        if (!mInit) {
            LogUtils.e(TAG, "[reyun analytics setEvent]  reyun not init");
            return;
        }
        LogUtils.d(TAG, "[reyun setEvent] " + eventName);
        Tracking.setEvent(eventName);
    }

    @Override
    public void adEvent(AdEvent adEvent) {
        if (adEvent != null) {
            //广告平台
            String adPlatId = adEvent.getAdSourcePlat();
            // The platform falls back from the ad source platform to the ad platform and then to
            // "unknown", so Tracking never receives an empty value. The placement id below follows
            // the same chain.
            if (TextUtils.isEmpty(adPlatId)) {
                adPlatId = adEvent.getAdPlat();
            }
            if (TextUtils.isEmpty(adPlatId)) {
                adPlatId = "unknown";
            }
            //广告位置ID
            String adPlacementId = adEvent.getAdExtraPosId();
            if (TextUtils.isEmpty(adPlacementId)) {
                adPlacementId = adEvent.getAdPosId();
            }
            if (TextUtils.isEmpty(adPlacementId)) {
                adPlacementId = "unknown";
            }
            // Only show_ad and click_ad are forwarded; other ad events are ignored after the id
            // lookups.
            if ("show_ad".equals(adEvent.getAdEvent())) {
                LogUtils.d(TAG, "[reyun adEvent] " + adEvent);
                if (!mInit) {
                    LogUtils.e(TAG, "[reyun analytics setAdShow]  reyun not init");
                    return;
                }
                LogUtils.d(TAG, "[reyun setAdShow] ");
                Tracking.setAdShow(adPlatId, adPlacementId, "1");
            } else if ("click_ad".equals(adEvent.getAdEvent())) {
                LogUtils.d(TAG, "[reyun adEvent] " + adEvent);
                if (!mInit) {
                    LogUtils.e(TAG, "[reyun analytics setAdClick]  reyun not init");
                    return;
                }
                LogUtils.d(TAG, "[reyun setAdClick] ");
                Tracking.setAdClick(adPlatId, adPlacementId);
            }
        }
    }

    @Override
    public void destroy() {
        // Only an initialized SDK is exited. Clearing mInit lets a later init plus consent run the
        // full initialization again.
        if (mInit) {
            mInit = false;
            Tracking.exitSdk();
        }
    }
}
