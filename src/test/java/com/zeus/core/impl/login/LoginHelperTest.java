/*
 * Runs guest and third-party login through LoginHelper under Robolectric against the server that
 * GameHarness stubs, and checks what each login leaves behind in TokenManager and LoginCache. Each
 * test launches the harness first, sometimes with config overrides, then blocks on a Result
 * callback until the login reports a code. The error test feeds in bad config, an empty
 * third-party id, a request with a bad checksum and a missing network, and checks the code each
 * one yields.
 */
package com.zeus.core.impl.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.internal.login.model.LoginRequest;
import com.zeus.core.impl.internal.login.model.LoginResult;
import com.zeus.core.impl.internal.login.model.LoginType;
import com.zeus.core.impl.network.RequestLogTags;
import com.zeus.stub.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    /**
     * Captures the single callback a login makes. The fields are volatile because the callback can
     * arrive on another thread while await polls.
     */
    static class Result implements Callback<LoginResult> {
        volatile Integer code;
        volatile LoginResult value;
        volatile String msg;

        /**
         * value, or msg on failure, is written before code, so once await sees a non-null code the
         * other field is already visible.
         */
        public void onSuccess(LoginResult r) { value = r; code = 0; }
        public void onFailed(int c, String m) { msg = m; code = c; }

        /**
         * Fails the test if no callback arrives within ten seconds.
         */
        Result await() {
            assertTrue(GameHarness.waitFor(() -> code != null, 10000));
            return this;
        }
    }

    final Context ctx = RuntimeEnvironment.getApplication();

    private Result guest() {
        Result r = new Result();
        LoginHelper.guestLogin(ctx, r);
        return r.await();
    }

    private Result third(String userId, String sign) {
        Result r = new Result();
        // The token argument is fixed, so only the third-party user id and the sign vary between
        // calls.
        LoginHelper.thirdPartyLogin(ctx, userId, "t0k", sign, r);
        return r.await();
    }

    @Test
    public void guestLoginKeepsTokenDeviceIdAndRequest() {
        GameHarness.launch();
        LoginResult first = guest().value;
        assertEquals(first.getToken(), TokenManager.getToken(ctx));
        assertFalse(LoginCache.getDeviceId(ctx).isEmpty());
        assertEquals(LoginType.AUTO, LoginCache.getLastLoginRequest(ctx).getLoginType());
        // A second guest login on the same device keeps the user id but gets a new token.
        LoginResult second = guest().value;
        assertEquals(first.getUserId(), second.getUserId());
        assertNotEquals(first.getToken(), second.getToken());
    }

    @Test
    public void thirdPartyLoginIsKeyedByThirdPartyUser() {
        GameHarness.launch();
        String a = third("player-a", "").value.getUserId();
        assertEquals(a, third("player-a", "").value.getUserId());
        assertNotEquals(a, third("player-b", "").value.getUserId());
        assertEquals(LoginType.THIRD, LoginCache.getLastLoginRequest(ctx).getLoginType());
    }

    @Test
    public void loginErrorCodes() throws Exception {
        // A blank app_key in the launch config fails the guest login with one code, and a blank
        // app_id fails it with another. An empty third-party user id fails with a third code.
        GameHarness.launch(new JSONObject().put("app_key", ""));
        assertEquals(204, guest().code.intValue());
        GameHarness.launch(new JSONObject().put("app_id", ""));
        assertEquals(201, guest().code.intValue());
        GameHarness.launch();
        assertEquals(202, third("", "").code.intValue());

        LoginRequest request = new LoginRequest(LoginType.AUTO);
        request.setUuid("u-1");
        request.setAppKey("k");
        request.setAppId("1");
        request.setChannel("official");
        // The body is built by hand and posted straight through RequestLogTags, bypassing
        // LoginHelper, so the mismatched checksum reaches LoginResponseHandler, which reports -2.
        JSONObject body = new JSONObject().put("data", request.getRequestInfo()).put("checksum", "0bad");
        Result refused = new Result();
        RequestLogTags.postLogin(body.toString(), new LoginResponseHandler(ctx, request, refused));
        assertEquals(-2, refused.await().code.intValue());
        assertEquals("checksum error", refused.msg);

        // With no active network the guest login fails with -4.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-4, guest().code.intValue());
    }
}
