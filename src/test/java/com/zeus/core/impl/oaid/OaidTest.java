/*
 * Tests OaidManager and OaidHelper. OaidManager.init should wait until privacy is agreed, then
 * cache the first valid OAID from the stubbed MdidSdkHelper and tell registered services once.
 * isValidOaid is checked against rejected inputs. OaidHelper should fail on an unknown device and
 * read the Honor source. Static OaidManager state is reset between steps so init can run again.
 */
package com.zeus.core.impl.oaid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.OnGetOaidCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.oaid.OaidHelper;
import com.zeus.oaid.OnOaidCallback;
import com.zeus.oaid.utils.DeviceInfoUtils;
import com.zeus.stub.GameHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    /**
     * Records each value or failure handed to it, in order. As an IService it can be registered to
     * receive the OAID notice.
     */
    static class Told extends ArrayList<String> implements IService, OnGetOaidCallback, OnOaidCallback {
        public void onGetOaidFinish(String oaid) { add(oaid); }
        public void onSuccess(String oaid) { add(oaid); }
        public void onFailed(int code, String msg) { add("failed " + code); }
    }

    static void reset() {
        OaidManager.oaid = null;
        OaidManager.oaidNotified = false;
        // initStarted is private, so it is cleared by reflection; without this a second init would
        // not run.
        ReflectionHelpers.setStaticField(OaidManager.class, "initStarted", false);
    }

    @After
    public void tearDown() {
        // Clears the stubbed value and the registered service so no test sees another test's
        // state.
        MdidSdkHelper.setOaid(null);
        ServiceManager.getInstance().getServiceMap().remove("oaid_test");
    }

    @Test
    public void initWaitsForAgreementThenCachesFirstValidOaidAndTellsOnce() throws Exception {
        var context = GameHarness.launch();
        // Lets work started by launch finish before the manager is reset.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reset();
        ZeusCache cache = ZeusCache.getInstance();
        cache.saveString("zeus_oaid", "");
        cache.saveBoolean(ReflectionHelpers.getStaticField(ZeusSDK.class, "KEY_PRIVACY_AGREED"), false);
        Told told = new Told();
        ServiceManager.getInstance().getServiceMap().put("oaid_test", told);
        MdidSdkHelper.setOaid("1a2b3c4d-0000");
        OaidManager.init(context);
        // Privacy is not yet agreed, so there is no OAID even though the stub has one.
        assertNull(OaidManager.getOaid());
        ZeusSDK.getInstance().agreePrivacyPolicy();
        assertTrue(GameHarness.waitFor(() -> !told.isEmpty(), 3000));
        // A later save neither replaces the cached value nor notifies again.
        OaidManager.saveOaid("99887766");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1a2b3c4d-0000", cache.getString("zeus_oaid"));
        assertEquals("[1a2b3c4d-0000]", told.toString());
        reset();
        MdidSdkHelper.setOaid(null);
        // With the stub returning nothing, a fresh init falls back to the cached value.
        OaidManager.init(context);
        assertEquals("1a2b3c4d-0000", OaidManager.getOaid());
    }

    @Test
    public void validityRules() {
        for (String bad : new String[]{null, "", "00000000-0000-0000-0000-000000000000", "NULL", "unknown", "a-a_a a", "7"}) {
            assertFalse(bad, OaidManager.isValidOaid(bad));
        }
        assertTrue(OaidManager.isValidOaid("a-b"));
    }

    @Test
    public void helperReadsVendorSourceAndFailsOnUnknownDevice() {
        var context = RuntimeEnvironment.getApplication();
        Told callback = new Told();
        // On the default device the callback gets the not-supported failure.
        new OaidHelper().getOaid(context, callback);
        ShadowBuild.setManufacturer("HONOR");
        assertTrue(DeviceInfoUtils.isHonorNewDevice());
        // The EMUI property turns the Honor device from new to old. The helper then reads the OAID
        // from the pps_oaid global setting.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        assertTrue(DeviceInfoUtils.isHonorOldDevice() && !DeviceInfoUtils.isHonorNewDevice());
        Settings.Global.putString(context.getContentResolver(), "pps_oaid", "5f3c9a1e-77d2");
        new OaidHelper().getOaid(context, callback);
        assertEquals("[failed " + OaidHelper.CODE_DEVICE_NOT_SUPPORT + ", 5f3c9a1e-77d2]", callback.toString());
    }
}
