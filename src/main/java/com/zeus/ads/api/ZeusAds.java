/*
 * Connects the game to one ad network, found in the service registry under "ad_service", through a
 * lazily created singleton. Game calls go to IAdService load, isReady, show and hide. Banners and
 * interstitials are gated by block flags that are read from ZeusCache on every check. The inner
 * ServiceListener receives the network's callbacks. It shows a banner that was requested while
 * still loading, passes load and reward notices to the game's OnAdListener, and turns show and
 * click callbacks into analytics AdEvents. Without an ad service, the show calls return false or
 * only log, and events carry a null platform.
 */
package com.zeus.ads.api;

import android.app.Activity;

import com.zeus.ads.impl.ifc.AdServiceListener;
import com.zeus.ads.impl.ifc.IAdService;
import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.log.api.LogUtils;

/**
 * The game's ad entry over the "ad_service" network. Shows and clicks are reported to analytics;
 * a banner or interstitial block (after a purchase) is kept across launches.
 */
public class ZeusAds {

    private static final String TAG = ZeusAds.class.getName();

    /**
     * These keys are read on every check rather than held in fields, so a change made through
     * setBlockAd applies at once.
     */
    private static final String KEY_BLOCK_BANNER = "zeus_ad_block_banner";
    private static final String KEY_BLOCK_INTERSTITIAL = "zeus_ad_block_interstitial";

    /**
     * Created on the first getInstance call. The constructor resolves the ad service only here, so
     * a service registered after that is never picked up.
     */
    private static ZeusAds instance;

    /**
     * Null when "ad_service" is missing or is not an IAdService; the public ad calls check for
     * this before using it.
     */
    private IAdService adService;

    private OnAdListener adListener;

    /**
     * A banner asked for while it was still loading; shown once loaded.
     */
    private boolean bannerPending;

    /**
     * Synchronized so that two threads cannot each build an instance and register two listeners
     * with the service.
     */
    public static synchronized ZeusAds getInstance() {
        if (instance == null) {
            instance = new ZeusAds();
        }
        return instance;
    }

    private ZeusAds() {
        // The instanceof check below also rejects a null lookup result.
        IService service = ServiceManager.getInstance().getService("ad_service");
        LogUtils.d(TAG, "[ads init] " + service);
        if (service instanceof IAdService) {
            adService = (IAdService) service;
            // Network callbacks arrive through ServiceListener, which reads this instance's
            // fields.
            adService.setAdServiceListener(new ServiceListener());
        }
    }

    /**
     * Replaces any earlier listener; null stops the load and reward notices.
     */
    public void setAdListener(OnAdListener listener) {
        adListener = listener;
    }

    /**
     * Loads a rewarded video, and an interstitial unless interstitials are blocked.
     */
    public void requestAd() {
        if (adService == null) {
            LogUtils.e(TAG, "[requestAd] no ad service");
            return;
        }
        // The video is always loaded and interstitials only while not blocked. Banners load only
        // on demand in showBanner.
        adService.load(AdType.VIDEO);
        if (!isBlockInterstitial()) {
            adService.load(AdType.INTERSTITIAL);
        }
    }

    public boolean isVideoReady() {
        return adService != null && adService.isReady(AdType.VIDEO);
    }

    public boolean showVideo(Activity activity, String scene) {
        // Reuses isVideoReady, which also covers a missing ad service.
        if (!isVideoReady()) {
            LogUtils.w(TAG, "[showVideo] not ready, scene=" + scene);
            return false;
        }
        // Returns the network's own result, which may still be false.
        return adService.show(activity, AdType.VIDEO, scene);
    }

    /**
     * Shows the banner, loading it first when needed; nothing while banners are blocked.
     */
    public void showBanner(Activity activity) {
        if (adService == null || isBlockBanner()) {
            LogUtils.w(TAG, "[showBanner] blocked or no ad service");
            return;
        }
        // Example: on the first call with nothing loaded, bannerPending is set and a load starts.
        // ServiceListener.onLoaded then shows the banner with the platform's current activity, not
        // the one passed here.
        if (adService.isReady(AdType.BANNER)) {
            adService.show(activity, AdType.BANNER, "banner");
        } else {
            bannerPending = true;
            adService.load(AdType.BANNER);
        }
    }

    public void hideBanner() {
        // Clearing the flag stops a banner that is still loading from being shown later by
        // onLoaded.
        bannerPending = false;
        if (adService != null) {
            adService.hide(AdType.BANNER);
        }
    }

    public boolean isInterstitialReady() {
        // The block flag is part of readiness, so showInterstitial needs no separate check.
        return adService != null && !isBlockInterstitial() && adService.isReady(AdType.INTERSTITIAL);
    }

    public boolean showInterstitial(Activity activity) {
        if (!isInterstitialReady()) {
            LogUtils.w(TAG, "[showInterstitial] blocked or not ready");
            return false;
        }
        return adService.show(activity, AdType.INTERSTITIAL, "interstitial");
    }

    /**
     * Blocks (or allows again) banners and interstitials; kept in the cache.
     */
    public void setBlockAd(boolean blockBanner, boolean blockInterstitial) {
        LogUtils.i(TAG, "[setBlockAd] banner=" + blockBanner + ",interstitial=" + blockInterstitial);
        // Both flags are written on each call, so passing false lifts an earlier block.
        ZeusCache.getInstance().saveBoolean(KEY_BLOCK_BANNER, blockBanner);
        ZeusCache.getInstance().saveBoolean(KEY_BLOCK_INTERSTITIAL, blockInterstitial);
        // Only the banner is hidden at once; a block on interstitials takes effect at the next
        // load or readiness check.
        if (blockBanner) {
            hideBanner();
        }
    }

    private boolean isBlockBanner() {
        return ZeusCache.getInstance().getBoolean(KEY_BLOCK_BANNER);
    }

    private boolean isBlockInterstitial() {
        return ZeusCache.getInstance().getBoolean(KEY_BLOCK_INTERSTITIAL);
    }

    /**
     * The game showed its rewarded-video button in this scene.
     */
    public void gameUiShow(String scene) {
        // Reported as a video event with no position id, since no network callback is involved.
        ZeusAnalyticsManager.adEvent(newEvent("game_ui_show", AdType.VIDEO, null, scene));
    }

    /**
     * The player clicked the game's rewarded-video button in this scene.
     */
    public void gameUiClick(String scene) {
        ZeusAnalyticsManager.adEvent(newEvent("game_ui_click", AdType.VIDEO, null, scene));
    }

    /**
     * Builds the record shared by the network callbacks and the game UI events. The type name is
     * lower-cased, so VIDEO becomes "video".
     */
    private AdEvent newEvent(String name, AdType type, String posId, String scene) {
        AdEvent event = new AdEvent();
        event.setAdEvent(name);
        event.setAdType(type.name().toLowerCase());
        event.setAdPlat(adService != null ? adService.getAdPlatform() : null);
        event.setAdPosId(posId);
        event.setScene(scene);
        LogUtils.d(TAG, "[ad event] " + event);
        return event;
    }

    private class ServiceListener implements AdServiceListener {

        @Override
        public void onLoaded(AdType type, String posId) {
            LogUtils.d(TAG, "[onLoaded] " + type + "," + posId);
            // The block flag is read again at load time. A banner is shown only if it was asked
            // for and is still allowed.
            if (type == AdType.BANNER && bannerPending && !isBlockBanner()) {
                bannerPending = false;
                adService.show(ZeusPlatform.getInstance().getActivity(), AdType.BANNER, "banner");
            }
            // The game hears of every load, including banners and interstitials.
            if (adListener != null) {
                adListener.onAdLoaded(type);
            }
        }

        @Override
        public void onShow(AdType type, String posId, String scene) {
            ZeusAnalyticsManager.adEvent(newEvent("show_ad", type, posId, scene));
        }

        @Override
        public void onClick(AdType type, String posId, String scene) {
            ZeusAnalyticsManager.adEvent(newEvent("click_ad", type, posId, scene));
        }

        @Override
        public void onReward(AdType type, String posId, String scene) {
            LogUtils.d(TAG, "[onReward] " + scene);
            if (adListener != null) {
                adListener.onAdReward(scene);
            }
        }

        @Override
        public void onFailed(AdType type, int code, String msg) {
            // Failures are only logged: the game listener hears nothing, and a pending banner
            // stays pending.
            LogUtils.w(TAG, "[onFailed] " + type + ",code=" + code + ",msg=" + msg);
        }
    }
}
