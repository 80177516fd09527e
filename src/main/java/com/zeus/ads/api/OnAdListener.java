package com.zeus.ads.api;

/**
 * The game's ad listener; called on the main thread.
 */
public interface OnAdListener {

    /**
     * Called for every loaded type, including a banner that was loaded to serve a pending show.
     */
    void onAdLoaded(AdType type);

    /**
     * A rewarded video was watched through.
     */
    void onAdReward(String scene);
}
