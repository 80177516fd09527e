/*
 * Tests the HTTP layer, HttpRequests and RequestLogTags, against the in-process SdkServer that
 * GameHarness starts. It covers common headers, failure codes when there is no service or no
 * network, image decoding, fallback to backup hosts, and token refresh after a 401 and after a
 * reconnect. Tests add routes to the server and read or edit its store, the map of server-side
 * state such as issued tokens and a refresh counter. One Result type serves both callback
 * interfaces, so every request path reports through the same await.
 */
package com.zeus.core.impl.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.INetRequestService;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.login.model.LoginResult;
import com.zeus.core.impl.login.LoginHelper;
import com.zeus.core.impl.login.TokenManager;
import com.zeus.stub.GameHarness;
import com.zeus.stub.server.SdkServer;
import com.zeus.stub.server.SdkServer.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

    /**
     * Both onSuccess overloads and onFailed write value before code, so a non-null code seen by
     * await means value is already set. On failure, value holds the message.
     */
    static class Result implements RequestCallback, Callback {
        volatile Integer code;
        volatile Object value;

        public void onSuccess(String s) { value = s; code = 0; }
        public void onSuccess(Object o) { value = o; code = 0; }
        public void onFailed(int c, String m) { value = m; code = c; }

        Result await() {
            assertTrue(GameHarness.waitFor(() -> code != null, 20000));
            return this;
        }
    }

    final SdkServer server = GameHarness.server();
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Unchecked cast, because the store maps keys to untyped values; here they are the server's
     * token tables.
     */
    private Map<String, String> store(String key) {
        return (Map<String, String>) server.store.get(key);
    }

    /**
     * The server bumps this counter on each token refresh request. Tests read it before and after
     * a call to count refreshes.
     */
    private int refreshCount() {
        return ((AtomicInteger) server.store.get("login.refreshCount")).get();
    }

    private String login() {
        Result r = new Result();
        LoginHelper.guestLogin(ctx, r);
        return ((LoginResult) r.await().value).getUserId();
    }

    @Test
    public void requestsCarryCommonHeadersButLoginHasNoToken() throws Exception {
        GameHarness.launch();
        // Echoes the request headers back as JSON, with the request body under "body".
        server.route("/test/echo", r -> Response.ok(new JSONObject(r.headers).put("body", r.body).toString()));
        Result get = new Result();
        HttpRequests.getRequest(server.url("/test/echo"), get);
        JSONObject h = new JSONObject((String) get.await().value);
        assertTrue(h.getString("self-agent").contains("/AresSDK/"));
        assertTrue(h.getString("custom-ua").startsWith("AresSDK/zg7f3a91c2d45e/"));
        assertTrue(h.has("token"));
        Result post = new Result();
        // The URL ends in the login path yet still reaches the echo route, so the echo shows that
        // a login request carries no token header.
        HttpRequests.postRequest(server.url("/test/echo/yunsdk/client/user/login"), "{\"a\":1}", post);
        JSONObject p = new JSONObject((String) post.await().value);
        assertFalse(p.has("token"));
        assertEquals("{\"a\":1}", p.getString("body"));
    }

    @Test
    public void noServiceGivesMinus1AndNoConnectionMinus4() {
        GameHarness.launch();
        INetRequestService service = HttpRequests.netService;
        // With the static service cleared, both a plain GET and an image load fail with -1. The
        // service is put back before the asserts so a failed assert cannot leave it null for later
        // tests. Only the image is awaited, so the GET code is expected to be set by then.
        HttpRequests.netService = null;
        Result get = new Result();
        Result image = new Result();
        HttpRequests.getRequest(server.url("/yunsdk/client/time"), get);
        HttpRequests.loadImage(server.url("/x.png"), image);
        image.await();
        HttpRequests.netService = service;
        assertEquals(-1, get.code.intValue());
        assertEquals(-1, image.code.intValue());
        // The offline code is read without awaiting, so the -4 failure is expected before
        // postRequest returns.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result offline = new Result();
        HttpRequests.postRequest(server.url("/yunsdk/client/time"), "{}", offline);
        assertEquals(-4, offline.code.intValue());
    }

    @Test
    public void loadImageDecodesBitmap() {
        GameHarness.launch();
        byte[] bmp = new byte[58]; // 1x1, 24-bit BMP
        int[][] bytes = {{0, 'B'}, {1, 'M'}, {2, 58}, {10, 54}, {14, 40}, {18, 1}, {22, 1}, {26, 1}, {28, 24},
                {34, 4}, {54, 0x30}, {55, 0x20}, {56, 0x10}};
        // Each pair is an offset and a value written into the zero-filled buffer.
        for (int[] b : bytes) {
            bmp[b[0]] = (byte) b[1];
        }
        // ISO-8859-1 maps each byte from 0 to 255 to one char and back, so the binary body passes
        // through the string response unchanged.
        server.route("/test/img", r -> Response.ok(new String(bmp, StandardCharsets.ISO_8859_1)));
        Result image = new Result();
        HttpRequests.loadImage(server.url("/test/img"), image);
        assertEquals(1, ((Bitmap) image.await().value).getWidth());
    }

    @Test
    public void unresolvedHostIsTriedOnceOnItsBackup() throws Exception {
        // Names under .invalid never resolve. zeus-a falls back to the loopback address where the
        // server listens, while zeus-b falls back to zeus-c, which does not resolve either.
        GameHarness.launch(new JSONObject().put("backup_hosts", new JSONObject()
                .put("zeus-a.invalid", "127.0.0.1").put("zeus-b.invalid", "zeus-c.invalid")));
        String path = ":" + server.port() + "/yunsdk/client/ip/city";
        Result ok = new Result();
        RequestCallback city = new CityCodeCallback(ok);
        HttpRequests.getRequest("http://zeus-a.invalid" + path, city);
        assertEquals("440300", ok.await().value);
        Result failed = new Result();
        HttpRequests.getRequest("http://zeus-b.invalid" + path, failed);
        assertEquals(NetRequestService.CODE_EXCEPTION, failed.await().code.intValue());
        // The error names zeus-c, so the backup was tried once and its failure was reported
        // without trying any further host.
        assertTrue((String) failed.value, ((String) failed.value).contains("UnknownHostException: zeus-c.invalid"));
    }

    @Test
    public void a401RefreshesTokenOnceButNotOnTheRefreshUrl() {
        GameHarness.launch();
        String userId = login();
        String oldToken = TokenManager.getToken(ctx);
        // Dropping the current token on the server makes the next call get a 401. The client
        // refreshes once, retries and succeeds, which raises the counter by one.
        store("login.tokens").remove(oldToken);
        int refreshes = refreshCount();
        Result sent = new Result();
        RequestLogTags.sendFeedback("too hard", sent);
        assertEquals(0, sent.await().code.intValue());
        assertEquals(refreshes + 1, refreshCount());
        assertNotEquals(oldToken, TokenManager.getToken(ctx));

        store("login.tokens").remove(TokenManager.getToken(ctx));
        // With the new token and this user's refresh tokens gone, the refresh itself fails and the
        // 401 reaches the callback. The counter rises by exactly one more, so the failed refresh
        // set off no second refresh.
        store("login.refreshTokens").values().removeIf(userId::equals);
        Result refused = new Result();
        RequestLogTags.sendFeedback("again", refused);
        assertEquals(401, refused.await().code.intValue());
        assertEquals(refreshes + 2, refreshCount());
    }

    @Test
    public void reconnectRefreshesToken() {
        GameHarness.launch();
        login();
        String oldToken = TokenManager.getToken(ctx);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // Going offline and coming back, each announced by a connectivity broadcast, should make
        // the client fetch a new token. idle lets the offline broadcast be handled before the
        // network returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameHarness.idle();
        shadowOf(cm).setActiveNetworkInfo(active);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(GameHarness.waitFor(() -> !oldToken.equals(TokenManager.getToken(ctx)), 10000));
    }
}
