// Stand-in for the ad network SDK behind the "ad_service": it loads and shows plainly (no
// creatives), reports show and, for a rewarded video, the reward; click() plays a player's click.
package com.zeus.stub.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.AdType;
import com.zeus.ads.impl.ifc.AdServiceListener;
import com.zeus.ads.impl.ifc.IAdService;

import java.util.EnumSet;
import java.util.Set;

public class AdNetworkService implements IAdService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Set<AdType> ready = EnumSet.noneOf(AdType.class);

    private AdServiceListener listener;

    private boolean bannerShowing;

    private AdType lastShownType;

    private String lastShownScene;

    public AdNetworkService() {
    }

    private static String posId(AdType type) {
        return "stub_" + type.name().toLowerCase();
    }

    @Override
    public void setAdServiceListener(AdServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(final AdType type) {
        System.out.println("[ads] load " + type);
        // Every load succeeds one main-looper turn later and never reports a failure, whereas a
        // real ad network's load can fail when it has no ad to fill.
        mainHandler.post(() -> {
            synchronized (ready) {
                ready.add(type);
            }
            if (listener != null) {
                listener.onLoaded(type, posId(type));
            }
        });
    }

    @Override
    public boolean isReady(AdType type) {
        synchronized (ready) {
            return ready.contains(type);
        }
    }

    @Override
    public boolean show(Activity activity, final AdType type, final String scene) {
        synchronized (ready) {
            if (!ready.contains(type)) {
                mainHandler.post(() -> listener.onFailed(type, -1, "not loaded"));
                return false;
            }
            // A banner stays loaded while shown; a video or interstitial is used up.
            if (type == AdType.BANNER) {
                bannerShowing = true;
            } else {
                ready.remove(type);
            }
        }
        lastShownType = type;
        lastShownScene = scene;
        System.out.println("[ads] show " + type + " scene=" + scene);
        mainHandler.post(() -> {
            listener.onShow(type, posId(type), scene);
            // The reward is sent in the same posted task as the show, without waiting for the
            // video to be watched to its end as a real rewarded video would.
            if (type == AdType.VIDEO) {
                listener.onReward(type, posId(type), scene);
            }
        });
        return true;
    }

    @Override
    public void hide(AdType type) {
        if (type == AdType.BANNER && bannerShowing) {
            bannerShowing = false;
            System.out.println("[ads] hide BANNER");
        }
    }

    public boolean isBannerShowing() {
        return bannerShowing;
    }

    /**
     * The player clicks the ad last shown (a banner only while it is showing).
     */
    public void click() {
        final AdType type = lastShownType;
        if (type == null || (type == AdType.BANNER && !bannerShowing)) {
            return;
        }
        System.out.println("[ads] click " + type);
        final String scene = lastShownScene;
        mainHandler.post(() -> listener.onClick(type, posId(type), scene));
    }

    @Override
    public String getAdPlatform() {
        return "stub_ads";
    }
}
