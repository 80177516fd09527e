/*
 * Static methods connect the game's native side with the Android activity held in app. Requests
 * that touch the UI, ads, purchases or dialogs are posted to the activity's UI thread with
 * runOnUiThread, so they return before the work runs. Results going back to native code are posted
 * with runOnGLThread and only then call the matching native method; some of them first wait on a
 * one-shot Timer. Analytics calls log under the tag "nonogram" and forward to ZeusAnalytics, with
 * level ids built as theme_puzzle. Every method that uses app needs it assigned first; only
 * OnAdBannerLoaded and OnAppEnterBackground check it for null.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.core.api.ZeusPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

class JniHelper {

    /**
     * Shared activity that nearly every method delegates to; if it is still null, any method other
     * than the two null-checked ones throws a NullPointerException.
     */
    static public AppActivity app;

    /**
     * Runs on the caller's thread rather than being posted, so the answer is returned
     * synchronously.
     */
    public static boolean IsAdVideoReady()
    {
        return app.IsAdVideoReady();
    }

    /**
     * The scene string is captured by the Runnable; the method returns before the activity shows
     * anything.
     */
    public static void ShowAdVideo(final String ad_scene)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.ShowAdVideo(ad_scene);
            }
        });
    }

    public static void RequestAd()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.RequestAd();
            }
        });
    }

    /**
     * A banner-loaded notice that arrives before app is assigned is dropped silently instead of
     * throwing.
     */
    public static void OnAdBannerLoaded()
    {
        if (app == null)
        {
            return ;
        }
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnAdBannerLoadedNative();
            }
        });
    }
    public static native void OnAdBannerLoadedNative();

    public static void ShowAdBanner()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.ShowAdBanner();
            }
        });
    }
    public static void HideAdBanner()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.HideAdBanner();
            }
        });
    }
    /**
     * Each call creates its own Timer whose task fires once after 100 ms and then hands the native
     * callback to the GL thread, so it does not run on the timer's thread.
     */
    public static void OnCompleteAdVideo()
    {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the one-shot task ends the Timer's background thread; without
                // it every call would leave a live, idle timer thread behind.
                timer.cancel();
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnCompleteAdVideoNative();
                    }
                });
            }
        }, 100);
    }
    public static native void OnCompleteAdVideoNative();
    public static void OnAdVideoLoaded()
    {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnAdVideoLoadedNative();
            }
        });
    }
    public static native void OnAdVideoLoadedNative();
    /**
     * All three arguments are captured unchanged and passed to the activity on the UI thread.
     */
    public static void Purchase(final String sku, final String pay_scene, final boolean is_first)
    {

        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.Purchase(sku, pay_scene, is_first);
            }
        });
    }
    /**
     * The delay is in milliseconds and goes straight to Timer.schedule, so 0 fires as soon as
     * possible and a negative value throws IllegalArgumentException after ads are already blocked.
     */
    public static void OnPurchased(final String sku, final long delay)
    {
        // A purchase turns ads off before the native side is told after the delay
        ZeusAds.getInstance().setBlockAd(true, true);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One-shot task: stop the timer thread before hopping to the GL thread.
                timer.cancel();

                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnPurchasedNative(sku);
                    }
                });
            }
        }, delay);

    }
    public static native void OnPurchasedNative(final String sku);

    public static final String GetAppName()
    {
        return AppActivity.AppName;
    }
    public static final String GetAppVersion()
    {
        return AppActivity.AppVersion;
    }
    /**
     * Always reports user type 0.
     */
    public static int GetUserType()
    {
        return 0;
    }
    public static boolean IsAppInstalled(final String app_id)
    {
        return true;

    }
    public static void OpenAppstore(final String app_id)
    {
    }
    /**
     * Reads the "showMarket" switch synchronously on the caller's thread.
     */
    public static boolean allowRateUS()
    {
        return ZeusPlatform.getInstance().getSwitchState("showMarket");
    }
    public static void RateUS()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.RateUS();
            }
        });
    }
    public static void CheckSubValid()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.CheckSubValid();
            }
        });
    }

    /**
     * Same one-shot Timer pattern as OnCompleteAdVideo, but with a 300 ms wait before the native
     * callback reaches the GL thread.
     */
    public static void OnSubInValid()
    {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnSubInValidNative();
                    }
                });
            }
        }, 300);
    }
    public static native void OnSubInValidNative();

    public static void ExitGame()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.ExitGame();
            }
        });
    }

    // Returns whether an interstitial was ready at the time of the call
    public static boolean ShowAdInterstitial()
    {
        // Readiness is sampled on the caller's thread before anything is posted, so the returned
        // value reflects the moment of the call, not the later show.
        boolean readied = app.IsAdInterstitialReady();
        // The show request is posted even when readied is false.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.ShowAdInterstitial();
            }
        });
        return readied;
    }

    public static boolean IsTapjoyReady()
    {
        return false;
    }

    public static void ShowTapjoy()
    {
    }

    public static native int[] GetLocalPushStatesNative();
    /**
     * Unlike most methods, SetLocalPush runs directly on the caller's thread instead of being
     * posted.
     */
    public static void OnAppEnterBackground()
    {
        if (app == null)
        {
            return ;
        }
        app.SetLocalPush();
    }
    static public native void OnAppEnterBackgroundNative();
    /**
     * Lambda form of the same GL-thread hop used by the other native callbacks.
     */
    public static void OnRateUSReward()
    {
        app.runOnGLThread(() ->
        {
            OnRateUSRewardNative();
        });
    }

    public static void ShakePhone()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.ShakePhone();
            }
        });
    }
    public static native void OnRateUSRewardNative();

    public static void onGuideStart(){}

    /**
     * Logging and the analytics call both happen on the UI thread, after this method has returned.
     */
    public static void tjEvent(final String name)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjEvent]=>"+name);
                ZeusAnalytics.getInstance().customEvent(name);
            }
        });
    }

    /**
     * Identical to tjEvent.
     */
    public static void tjYunbu(final String name)
    {
        tjEvent(name);
    }

    /**
     * The int is turned into its decimal string, so key "stars" with value 3 is sent as the
     * single-entry map {"stars": "3"}.
     */
    public static void tjEventI(final String name, final String key, final int value)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjEventI]=>"+name+":"+key+"_"+value);
                Map<String, String> map = new HashMap<>();
                map.put(key,""+value);
                ZeusAnalytics.getInstance().customEvent(name, map);
            }
        });
    }

    public static void tjEventS(final String name, final String key, final String value)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjEventS]=>"+name+":"+key+"_"+value);
                // Reward video button events go to the ads SDK, everything else to analytics
                if(name.equals("ads_RVbutton_show")){
                    // For the two reward-video button events only value is used, mapped to a scene
                    // by the activity; key is ignored.
                    String rvScene = app.getRVScene(value);
                    ZeusAds.getInstance().gameUiShow(rvScene);
                } else if(name.equals("ads_RVbutton_click")){
                    String rvScene = app.getRVScene(value);
                    ZeusAds.getInstance().gameUiClick(rvScene);
                } else{
                    // Every other event name is sent as a one-entry map of key to value.
                    final Map<String,String> map = new HashMap<String,String>();
                    map.put(key,value);
                    ZeusAnalytics.getInstance().customEvent(name,map);
                }
            }
        });
    }

    /**
     * Identical to tjEventS, including the reward-video routing.
     */
    public static void tjYunbuS(final String name, final String key, final String value)
    {
        tjEventS(name, key, value);
    }

    public static void tjYunbuSS(final String event_id, final String key, final String value, final String key1, final String value1)
    {

    }

    public static void tjAdjust(final String event_id)
    {
    }

    public static void tjPropConsum(final String name, final String location)
    {
    }

    public static void CheckTapjoyCurrency()
    {
    }

    public static void OnTapjoySpendCureency(final int amount)
    {
    }

    public static void OnTapJoyPlacementClose()
    {
    }

    public static void tjCurrencyObtain(final String name, final int amount, final String source, final String location)
    {

    }

    public static void tjCurrencyConsum(final String name, final int amount, final String way, final String location)
    {

    }

    /**
     * The level id joins theme and puzzle with an underscore, so theme 4 and puzzle 12 give
     * "4_12", started with the tag "main".
     */
    public static void tjLevelStart(final int theme_id, final int puzzle_id, final int diff)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjLevelStart]=>"+theme_id+"_"+puzzle_id);
                ZeusAnalytics.getInstance().onLevelStart(theme_id+"_"+puzzle_id,"main");
            }
        });
    }

    /**
     * Uses the same id format as tjLevelStart, so a replay counts under the same level id but is
     * tagged "replay".
     */
    public static void tjLevelReplay(final int theme_id, final int puzzle_id, final int diff)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjLevelReplay]=>"+theme_id+"_"+puzzle_id);
                ZeusAnalytics.getInstance().onLevelStart(theme_id+"_"+puzzle_id,"replay");
            }
        });
    }

    /**
     * Reports the level given up under the theme_puzzle id.
     */
    public static void tjLevelQuit(final int theme_id, final int puzzle_id,final int diff)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjLevelQuit]=>"+theme_id+"_"+puzzle_id);
                ZeusAnalytics.getInstance().onLevelGiveUp(theme_id+"_"+puzzle_id);
            }
        });
    }

    /**
     * Reports completion under the theme_puzzle id.
     */
    public static void tjLevelFinish(final int theme_id, final int puzzle_id,final int usetime_sec, final int diff)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nonogram", "[tjLevelFinish]=>"+theme_id+"_"+puzzle_id);
                ZeusAnalytics.getInstance().onLevelFinish(theme_id+"_"+puzzle_id);
            }
        });
    }

    /**
     * Raw offset in milliseconds from UTC of the device's default time zone, without daylight
     * saving; UTC+8 gives 28800000 and UTC-5 gives -18000000.
     */
    public static int tzOffset()
    {
        return TimeZone.getDefault().getRawOffset();
    }

    public static native void OnTapjoySpendCureencyNative(final int amount);

    public static native void OnTapJoyPlacementCloseNative();

    public static native void OnTakeCDKeyNative(final String cdkey);
    /**
     * The key string goes unchanged to native code on the GL thread.
     */
    public static void OnTakeCDKey(final String cdkey)
    {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnTakeCDKeyNative(cdkey);
            }
        });
    }

    public static native String GetFirstExitLocationStrNative();

    /**
     * Posted to the UI thread like the other dialog requests.
     */
    public static void showCDKeyDialog()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.showCDKeyDialog();
            }
        });
    }

    /**
     * The path is passed to the activity exactly as received.
     */
    public static void ShareJigsawImage(final String path)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.ShareJigsawImage(path);
            }
        });
    }

    /**
     * Posted to the UI thread; returns before the dialog is shown.
     */
    public static void showFeedbackDialog()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.showFeedbackDialog();
            }
        });
    }
}
