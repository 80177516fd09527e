/*
 * Calls the static JniHelper bridge used by the native game and checks what it causes in the stub
 * ad, billing, analytics and server services and in the native callbacks logged by
 * ShadowJniHelper. setUp launches a fresh activity and clears the native and tracking logs, so
 * each test sees only its own calls; tearDown resets the billing stub's paid and failure settings.
 * Callbacks are awaited with await or GameHarness.waitFor rather than read at once, and tests that
 * expect nothing to happen wait a fixed 300 ms before checking.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;

import com.reyun.tracking.sdk.Tracking;
import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.impl.ifc.AnalyticsChannel;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.internal.login.model.LoginResult;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.login.LoginHelper;
import com.zeus.game.R;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.ifc.OnQueryPayOrderInfoListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.payment.PayManager;
import com.zeus.pay.impl.payment.order.PayOrderCache;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;
import com.zeus.stub.GameHarness;
import com.zeus.stub.ads.AdNetworkService;
import com.zeus.stub.pay.BillingPayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    /**
     * Static log of native callbacks, entries such as "OnPurchasedNative(id)"; cleared in setUp.
     */
    private static final List<String> NATIVE = ShadowJniHelper.CALLS;
    /**
     * Turns the indulgence limit off so purchases reach billing.
     */
    private static final String ADULT = "{\"switches\":{\"openIndulgence\":false}}";
    private AppActivity app;

    @Before
    public void setUp() {
        app = GameHarness.launch();
        NATIVE.clear();
        Tracking.CALLS.clear();
    }

    @After
    public void tearDown() {
        BillingPayService.resetForTest();
    }

    private static void await(List<String> calls, String call) {
        // Fails with the awaited call as the message if it hasn't appeared within 5 s.
        assertTrue(call, GameHarness.waitFor(() -> calls.contains(call), 5000));
    }

    private static AdNetworkService network() {
        return (AdNetworkService) ServiceManager.getInstance().getService("ad_service");
    }

    /** The ids of the paid orders that billing still answers (not yet reported complete). */
    private static List<String> billingOrders() {
        List<String> ids = new ArrayList<>();
        ((IPayService) ServiceManager.getInstance().getService("pay_service")).queryPayOrderInfo(new OnQueryPayOrderInfoListener() {
            public void onQuerySuccess(List<ChannelPayResult> results) { results.forEach(r -> ids.add(r.getZeusOrderId())); }
            public void onQueryFailed(int code, String msg) { fail(msg); }
        });
        // The list is returned right after the call, so this relies on the billing stub answering
        // synchronously; a failed query fails the test.
        return ids;
    }

    private static AlertDialog typeInDialog(String text) {
        // Types into the latest alert dialog, presses its positive button and idles the harness so
        // the click's effects are done before returning; the dialog is returned so a caller can
        // tell whether a newer one appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHarness.idle();
        return dialog;
    }

    @Test
    public void adsLoadShowRewardAndReachAnalytics() {
        // Video is requested, reported loaded to native, then shown with a scene; completion goes
        // to native and the show to tracking, a simulated click to tracking, the banner loads and
        // hides, and the interstitial reports true and tracks its show.
        JniHelper.RequestAd();
        await(NATIVE, "OnAdVideoLoadedNative()");
        assertTrue(JniHelper.IsAdVideoReady());
        JniHelper.ShowAdVideo("rv_hint");
        await(NATIVE, "OnCompleteAdVideoNative()");
        assertTrue(Tracking.CALLS.contains("setAdShow(stub_ads,stub_video,1)"));
        network().click();
        await(Tracking.CALLS, "setAdClick(stub_ads,stub_video)");
        JniHelper.ShowAdBanner();
        await(NATIVE, "OnAdBannerLoadedNative()");
        assertTrue(network().isBannerShowing());
        JniHelper.HideAdBanner();
        assertFalse(network().isBannerShowing());
        assertTrue(JniHelper.ShowAdInterstitial());
        await(Tracking.CALLS, "setAdShow(stub_ads,stub_interstitial,1)");
    }

    @Test
    public void adBlockStopsBannerAndInterstitialAndIsKept() {
        ZeusAds.getInstance().setBlockAd(true, true);
        // The block is set before a second launch, so the checks below show it survives a restart.
        GameHarness.launch();
        JniHelper.RequestAd();
        await(NATIVE, "OnAdVideoLoadedNative()");
        assertFalse(JniHelper.ShowAdInterstitial());
        JniHelper.ShowAdBanner();
        // A condition that is never true makes this a fixed 300 ms wait, since the absence of a
        // banner callback can't be awaited.
        GameHarness.waitFor(() -> false, 300);
        assertFalse(NATIVE.contains("OnAdBannerLoadedNative()"));
        assertFalse(network().isBannerShowing());
        // Rewarded video is still ready, so the block covers only banners and interstitials.
        assertTrue(JniHelper.IsAdVideoReady());
    }

    @Test
    public void purchaseUnpaidShowsFailurePaidEndsInOnPurchasedAndIsReportedComplete() throws Exception {
        // An adult player: the minors' pay limit is off.
        app = GameHarness.launch(new JSONObject(ADULT));
        // Billing starts unpaid, so this purchase fails with a toast starting with the failure
        // text formatted with an empty argument, after tracking logged a payment start of 1.0 CNY.
        JniHelper.Purchase("com.jigsaw.coins100", "shop", false);
        String failed = app.getString(R.string.game_purchase_failed, "");
        assertTrue(GameHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed), 5000));
        assertTrue(Tracking.CALLS.stream().anyMatch(c -> c.startsWith("setPaymentStart(") && c.endsWith(",billing,CNY,1.0)")));
        BillingPayService.setPaidForTest(true);
        // Once billing pays, removeads maps to product 1001; the earlier failure sent nothing to
        // native, so the single native call is this delivery, the order reaches status 3, the
        // payment is tracked at 6.0 and billing holds no order any more.
        JniHelper.Purchase("com.jigsaw.removeads", "shop", true);
        await(NATIVE, "OnPurchasedNative(com.jigsaw.removeads)");
        assertEquals(1, NATIVE.size());
        PayOrderRecord paid = PayOrderCache.getInstance().findByStatus(3);
        assertEquals("1001", paid.getProductId());
        assertTrue(Tracking.CALLS.contains("setPayment(" + paid.getZeusOrderId() + ",billing,CNY,6.0)"));
        assertTrue(billingOrders().isEmpty());
        // After the removeads purchase the banner stays hidden.
        JniHelper.ShowAdBanner();
        GameHarness.waitFor(() -> false, 300);
        assertFalse(network().isBannerShowing());
    }

    @Test
    public void orderPaidButNeverDeliveredIsDeliveredByTheNextStartAndReportedComplete() throws Exception {
        app = GameHarness.launch(new JSONObject(ADULT));
        BillingPayService.setPaidForTest(true);
        PayParams params = new PayParams();
        params.setProductId("1001");
        params.setProductName("去除广告");
        params.setProductDesc("永久去除游戏广告");
        params.setPrice(600);
        params.setUnit(PayParams.UNIT.RMB_FEN);
        // Paid directly through PayManager with no listener, 600 fen, so nothing delivers it to
        // native: the order stays at status 1 and billing still holds it.
        PayManager.getInstance().pay(app, params, null);
        GameHarness.idle();
        String zeusOrderId = PayOrderCache.getInstance().findByStatus(1).getZeusOrderId();
        assertEquals(Arrays.asList(zeusOrderId), billingOrders());
        assertTrue(NATIVE.isEmpty());

        // A new launch finds the paid order, delivers it to native, reports it complete to
        // billing, sets status 3 and uploads it to the server's "pay.orders".
        GameHarness.launch();
        await(NATIVE, "OnPurchasedNative(com.jigsaw.removeads)");
        assertTrue(billingOrders().isEmpty());
        assertEquals(3, PayOrderCache.getInstance().findByZeusOrderId(zeusOrderId).getStatus());
        Map<?, ?> uploaded = (Map<?, ?>) GameHarness.server().store.get("pay.orders");
        assertTrue(GameHarness.waitFor(() -> uploaded.containsKey(zeusOrderId), 5000));
    }

    @Test
    public void eventsAndLevelsReachAnalyticsServices() {
        List<String> seen = new ArrayList<>();
        // The probe joins the analytics list only for these calls and is removed in finally, so
        // its list records nothing from other tests.
        AnalyticsServiceAdapter probe = new AnalyticsServiceAdapter() {
            public AnalyticsChannel getAnalyticsChannel() { return AnalyticsChannel.REYUN; }
            public void customEvent(String name, Map<String, String> params) { seen.add(name + params); }
            public void adEvent(AdEvent e) { seen.add(e.getAdEvent() + ":" + e.getScene()); }
            public void onLevelStart(String level, String category) { seen.add(level + " " + category); }
            public void onLevelGiveUp(String level) { seen.add("quit " + level); }
            public void onLevelFinish(String level) { seen.add("finish " + level); }
        };
        List<IService> services = ServiceManager.getInstance().getServiceListMap().get("analytics_service");
        services.add(probe);
        try {
            JniHelper.tjEvent("guide_start");
            JniHelper.tjEventI("coins", "n", 5);
            JniHelper.tjEventS("ads_RVbutton_show", "k", "3");
            JniHelper.tjEventS("ads_RVbutton_click", "k", "3");
            JniHelper.tjLevelStart(3, 12, 1);
            JniHelper.tjLevelReplay(3, 12, 1);
            JniHelper.tjLevelQuit(3, 12, 1);
            JniHelper.tjLevelFinish(3, 12, 60, 1);
        } finally {
            services.remove(probe);
        }
        // tjEvent gives no customEvent here but reaches tracking; the RVbutton events become ad
        // events whose scene is "rv_" plus the value; levels join the first two numbers as "3_12",
        // with start and replay told apart by category.
        assertEquals(Arrays.asList("coins{n=5}", "game_ui_show:rv_3", "game_ui_click:rv_3",
                "3_12 main", "3_12 replay", "quit 3_12", "finish 3_12"), seen);
        assertTrue(Tracking.CALLS.containsAll(Arrays.asList("setEvent(guide_start)", "setEvent(coins)")));
    }

    @Test
    public void storeSubscriptionPushShakeAndExit() {
        assertEquals("Jigsaw", JniHelper.GetAppName());
        assertTrue(JniHelper.allowRateUS());
        JniHelper.RateUS();
        await(NATIVE, "OnRateUSRewardNative()");
        // Rating opens the store page for this package and rewards native.
        assertEquals("market://details?id=com.zeus.game", shadowOf(app).getNextStartedActivity().getDataString());
        JniHelper.CheckSubValid();
        await(NATIVE, "OnSubInValidNative()");
        JniHelper.OnAppEnterBackground();
        // Going to the background schedules two alarms.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        JniHelper.ShakePhone();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        JniHelper.ExitGame();
        assertTrue(app.isFinishing());
        assertTrue(Tracking.CALLS.contains("exitSdk()"));
    }

    @Test
    public void cdKeyShareAndFeedbackDialogs() throws Exception {
        JniHelper.showCDKeyDialog();
        // Blank input is trimmed to nothing and only toasts; the padded code below reaches native
        // with its spaces trimmed.
        typeInDialog("  ");
        assertEquals(app.getString(R.string.game_cdkey_empty), ShadowToast.getTextOfLatestToast());
        JniHelper.showCDKeyDialog();
        typeInDialog(" GIFT2024 ");
        await(NATIVE, "OnTakeCDKeyNative(GIFT2024)");

        File image = new File(app.getFilesDir(), "jigsaw.png");
        // A real file is written so the share has a path to stream; the started activity's
        // EXTRA_INTENT carries the ACTION_SEND with that stream.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        JniHelper.ShareJigsawImage(image.getPath());
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        boolean[] loggedIn = {false};
        // The guest login is awaited before opening feedback; sending the form must then bring a
        // newer alert dialog whose message contains "received".
        LoginHelper.guestLogin(app, new Callback<LoginResult>() {
            public void onSuccess(LoginResult result) { loggedIn[0] = true; }
            public void onFailed(int code, String msg) { fail(msg); }
        });
        assertTrue(GameHarness.waitFor(() -> loggedIn[0], 5000));
        JniHelper.showFeedbackDialog();
        AlertDialog form = typeInDialog("more levels please");
        assertTrue(GameHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("received"), 5000));
    }
}
