// Stand-in for the native game code (libcocos2dcpp) behind JniHelper's native methods: each call
// is printed as "[native] Name(args)" and recorded in CALLS; the native answers are public fields.
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(className = "org.cocos2dx.cpp.JniHelper")
public class ShadowJniHelper {

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    /**
     * The game's local push states: the delay in seconds of each notification, 0 for none.
     */
    public static volatile int[] localPushStates = {3600, 0, 86400};

    public static volatile String firstExitLocation = "main_menu";

    private static void record(String call) {
        CALLS.add(call);
        System.out.println("[native] " + call);
    }

    @Implementation
    protected static void OnAdBannerLoadedNative() {
        record("OnAdBannerLoadedNative()");
    }

    @Implementation
    protected static void OnCompleteAdVideoNative() {
        record("OnCompleteAdVideoNative()");
    }

    @Implementation
    protected static void OnAdVideoLoadedNative() {
        record("OnAdVideoLoadedNative()");
    }

    @Implementation
    protected static void OnPurchasedNative(String sku) {
        record("OnPurchasedNative(" + sku + ")");
    }

    @Implementation
    protected static void OnSubInValidNative() {
        record("OnSubInValidNative()");
    }

    @Implementation
    protected static int[] GetLocalPushStatesNative() {
        int[] states = localPushStates;
        record("GetLocalPushStatesNative() -> " + java.util.Arrays.toString(states));
        return states;
    }

    @Implementation
    protected static void OnAppEnterBackgroundNative() {
        record("OnAppEnterBackgroundNative()");
    }

    @Implementation
    protected static void OnRateUSRewardNative() {
        record("OnRateUSRewardNative()");
    }

    @Implementation
    protected static void OnTapjoySpendCureencyNative(int amount) {
        record("OnTapjoySpendCureencyNative(" + amount + ")");
    }

    @Implementation
    protected static void OnTapJoyPlacementCloseNative() {
        record("OnTapJoyPlacementCloseNative()");
    }

    @Implementation
    protected static void OnTakeCDKeyNative(String cdkey) {
        record("OnTakeCDKeyNative(" + cdkey + ")");
    }

    @Implementation
    protected static String GetFirstExitLocationStrNative() {
        record("GetFirstExitLocationStrNative() -> " + firstExitLocation);
        return firstExitLocation;
    }
}
