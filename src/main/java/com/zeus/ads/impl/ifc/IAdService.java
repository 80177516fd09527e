package com.zeus.ads.impl.ifc;

import android.app.Activity;

import com.zeus.ads.api.AdType;
import com.zeus.core.impl.base.IService;

/**
 * The ad network behind "ad_service".
 */
public interface IAdService extends IService {

    void setAdServiceListener(AdServiceListener listener);

    /**
     * The outcome comes back through the AdServiceListener set here.
     */
    void load(AdType type);

    boolean isReady(AdType type);

    /**
     * Shows a loaded ad; false when none is ready.
     */
    boolean show(Activity activity, AdType type, String scene);

    void hide(AdType type);

    /**
     * ZeusAds copies this into adPlat on every ad event it builds.
     */
    String getAdPlatform();
}
