/*
 * Checks what launching the game activity through the harness sets up: JniHelper and the platform
 * point at this activity, the privacy policy counts as agreed, the network, pay and ad services
 * and exactly one analytics service are registered, product infos are loaded and tracking is
 * pre-initialised. A second test checks the device login that follows the launch and its report to
 * tracking.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.reyun.tracking.sdk.Tracking;
import com.zeus.analytics.reyun.ReyunAnalyticsService;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.core.impl.login.LoginCache;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.core.impl.network.NetRequestService;
import com.zeus.pay.impl.payment.PayManager;
import com.zeus.stub.GameHarness;
import com.zeus.stub.ads.AdNetworkService;
import com.zeus.stub.pay.BillingPayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {

    @Test
    public void appActivityStartsTheSdkWithTheServicesOfTheSettings() {
        // Tracking.CALLS is a static log shared across tests; clearing it first keeps earlier
        // launches from satisfying the "preInit" check.
        Tracking.CALLS.clear();
        AppActivity activity = GameHarness.launch();
        assertSame(activity, JniHelper.app);
        assertSame(activity, ZeusPlatform.getInstance().getActivity());
        assertTrue(ZeusPlatform.getInstance().isAgreePrivacyPolicy());
        Map<String, IService> services = ServiceManager.getInstance().getServiceMap();
        assertTrue(services.get("net_request_service") instanceof NetRequestService);
        assertTrue(services.get("pay_service") instanceof BillingPayService);
        assertTrue(services.get("ad_service") instanceof AdNetworkService);
        List<IService> analytics = ServiceManager.getInstance().getServiceListMap().get("analytics_service");
        assertEquals(1, analytics.size());
        assertTrue(analytics.get(0) instanceof ReyunAnalyticsService);
        assertFalse(PayManager.getInstance().getProductIdInfos().isEmpty());
        assertTrue(Tracking.CALLS.toString().contains("preInit"));
    }

    @Test
    public void sdkLogsTheDeviceAccountInOnceThePrivacyPolicyIsAgreed() {
        Context app = RuntimeEnvironment.getApplication();
        GameHarness.launch();
        // The harness server keeps users keyed by "device:" plus the device UUID; the cached user
        // id must equal the one it assigned to this device.
        Map<?, ?> users = (Map<?, ?>) GameHarness.server().store.get("login.users");
        String userId = LoginCache.getUserId(app);
        assertEquals(users.get("device:" + UUIDUtils.getUUID(app)), userId);
        // The login report to tracking may come after launch returns, so it is polled for up to 3
        // s.
        assertTrue(GameHarness.waitFor(() -> Tracking.CALLS.contains("setLoginSuccessBusiness(" + userId + ")"), 3000));
    }
}
