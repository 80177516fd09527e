package com.zeus.analytics.reyun;

import static org.junit.Assert.*;

import com.reyun.tracking.sdk.Tracking;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.stub.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Robolectric tests of ReyunAnalyticsService against the recorded Tracking calls. The test app is
 * launched with given settings before each service is built. They check three things: full start
 * waits for privacy consent and then replays the login made before it, delay_init holds events
 * until a later trigger event and starts at once on the next launch, and a paid order is reported
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReyunAnalyticsServiceTest {

    /**
     * Each entry is one Tracking call written as name(args). launchedService clears the list so
     * each check sees only the calls made after launch.
     */
    private static final List<String> CALLS = Tracking.CALLS;

    private static ReyunAnalyticsService launchedService(JSONObject settings) {
        GameHarness.launch(settings);
        CALLS.clear();
        return new ReyunAnalyticsService();
    }

    private static boolean started() {
        // Full start is recognised by its init call with this key and the official channel.
        return CALLS.stream().anyMatch(c -> c.startsWith("initWithKeyAndChannelId(5f2c8e71a9d34b06c1e7f28a4b9d0c3e,official"));
    }

    private static LoginEvent login(String userId) {
        LoginEvent event = new LoginEvent();
        event.setEventName("login_success");
        event.setUserId(userId);
        return event;
    }

    @Test
    public void fullInitWaitsForPrivacyAndReplaysEarlierLogin() {
        ReyunAnalyticsService service = launchedService(new JSONObject());
        ZeusCache.getInstance().saveBoolean("zeus_privacy_policy_agreed", false);
        // The start's login registers its user once per install: wait for it, then forget it.
        assertTrue(GameHarness.waitFor(() -> ZeusCache.getInstance().getBoolean("reyun_setRegisterWithAccountID"), 3000));
        ZeusCache.getInstance().saveBoolean("reyun_setRegisterWithAccountID", false);
        service.init();
        // Before consent, init only reaches preInit, and neither the login nor the custom event is
        // passed to Tracking yet.
        service.loginEvent(login("u1"));
        service.customEvent("e1");
        assertTrue(CALLS.contains("preInit(5f2c8e71a9d34b06c1e7f28a4b9d0c3e)"));
        assertFalse(started() || CALLS.contains("setEvent(e1)") || CALLS.contains("setLoginSuccessBusiness(u1)"));

        ZeusCache.getInstance().saveBoolean("zeus_privacy_policy_agreed", true);
        service.onPrivacyPolicyAgree();
        assertTrue(started());
        // Consent starts tracking and replays the earlier login of u1, both as registration and as
        // login.
        assertTrue(CALLS.contains("setRegisterWithAccountID(u1)") && CALLS.contains("setLoginSuccessBusiness(u1)"));
        service.loginEvent(login("u2"));
        assertTrue(CALLS.contains("setLoginSuccessBusiness(u2)"));
        // The second user logs in but is not registered, because the registration flag saved for
        // u1 now covers this install.
        assertFalse(CALLS.contains("setRegisterWithAccountID(u2)"));
    }

    @Test
    public void delayInitStartsAtTriggerEventThenAtOnceNextLaunch() throws Exception {
        ReyunAnalyticsService service = launchedService(new JSONObject().put("reyun", new JSONObject().put("delay_init", true)));
        service.init();
        service.customEvent("guide_start");
        // With delay_init, the first event starts nothing and is not reported; only the activation
        // flag is saved.
        assertFalse(started() || CALLS.contains("setEvent(guide_start)"));
        assertTrue(ZeusCache.getInstance().getBoolean("zeus_analytics_delay_activate_uploaded"));

        service.customEvent("guide_finish");
        // The next event starts tracking and is reported, and the start flag is saved.
        assertTrue(started() && CALLS.contains("setEvent(guide_finish)"));
        assertTrue(ZeusCache.getInstance().getBoolean("zeus_analytics_delay_start_init_uploaded"));

        CALLS.clear();
        // A new service on the same cache finds that flag and starts during init, without waiting
        // for an event.
        new ReyunAnalyticsService().init();
        assertTrue(started());
    }

    @Test
    public void paySuccessIsReportedOncePerOrder() {
        ReyunAnalyticsService service = launchedService(new JSONObject());
        service.init();
        PayEvent event = new PayEvent();
        event.setPayEvent("channel_call_pay");
        event.setZeusOrderId("Z1");
        event.setPayPlatform("billing");
        // The price is in fen, so 600 is reported as 6.0 CNY in both calls.
        event.setPrice(600);
        service.payEvent(event);
        event.setPayEvent("channel_pay_success");
        service.payEvent(event);
        service.payEvent(event);
        assertTrue(CALLS.contains("setPaymentStart(Z1,billing,CNY,6.0)"));
        // The success event is sent twice for the same order Z1 but reaches Tracking once.
        assertEquals(1, CALLS.stream().filter("setPayment(Z1,billing,CNY,6.0)"::equals).count());
    }
}
