package com.zeus.ads.impl.ifc;

import com.zeus.ads.api.AdType;

/**
 * What an ad network reports to the SDK, on the main thread.
 */
public interface AdServiceListener {

    void onLoaded(AdType type, String posId);

    void onShow(AdType type, String posId, String scene);

    void onClick(AdType type, String posId, String scene);

    void onReward(AdType type, String posId, String scene);

    /**
     * ZeusAds only logs this; a failed load is neither retried nor passed on.
     */
    void onFailed(AdType type, int code, String msg);
}
