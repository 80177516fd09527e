package com.zeus.cash.impl.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zeus.cash.api.OnCashOutListener;
import com.zeus.cash.api.OnQueryCashOutHistoryListener;
import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.cash.api.entity.CashOutInfo;
import com.zeus.cash.api.entity.CashOutOrderInfo;
import com.zeus.stub.GameHarness;
import com.zeus.stub.server.CashOutRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric tests of CashOutManager, run against the harness's fake server. Each test starts
 * from a state that reset() puts back: no request time, no request running, no cached history,
 * daily count 0. The tests cover local validation codes, the daily limit, a check against the
 * server's date, order lookup, and history caching. Result is the listener for every call, and
 * await() requires that each answer came on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOutManagerTest {

    /**
     * One class serves all three listener types, so any of the calls can report into the same
     * fields.
     */
    static class Result implements OnCashOutListener, OnQueryCashOutOrderListener, OnQueryCashOutHistoryListener {
        volatile Integer code;
        volatile Object value;
        volatile boolean onMain;

        public void onSuccess(CashOutInfo info) { done(0, info); }
        public void onFailed(int c, String msg, CashOutInfo info) { done(c, msg); }
        public void onSuccess(CashOutOrderInfo order) { done(0, order); }
        public void onSuccess(List<CashOutOrderInfo> orders) { done(0, orders); }
        public void onFailed(int c, String msg) { done(c, msg); }

        /**
         * The code is written last because await() polls for a non-null code. By the time a
         * waiting thread sees it, value and onMain are already set.
         */
        void done(int c, Object v) {
            value = v;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            code = c;
        }

        int await() {
            // The wait lasts up to 10,000 ms. The thread check fails any answer delivered off the
            // main looper.
            assertTrue(GameHarness.waitFor(() -> code != null, 10000));
            assertTrue(onMain);
            return code;
        }
    }

    @Before
    public void setUp() throws Exception {
        GameHarness.launch();
        reset(0L);
    }

    @After
    public void tearDown() throws Exception {
        // The server clock offset is cleared here because cashOutRefusedWhenServerDateDiffers
        // moves it.
        GameHarness.server().clockOffsetMs = 0;
        reset(0L);
    }

    private static void reset(long lastRequestTime) throws Exception {
        // lastRequestTime is private, so it is set by reflection. Setting it to the current time
        // makes the manager see a request that was just made.
        Field f = CashOutManager.class.getDeclaredField("lastRequestTime");
        f.setAccessible(true);
        f.setLong(null, lastRequestTime);
        CashOutManager.requesting = false;
        CashOutManager.cachedHistory = null;
        CashOutManager.saveDailyCount(0);
    }

    private static void goOffline() {
        // Robolectric gives each test a fresh, connected ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void offMain(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    private static CashOutInfo info(String account, String name, String orderId, int cash, String reason) {
        CashOutInfo info = new CashOutInfo();
        info.setAccount(account);
        info.setRealName(name);
        info.setOrderId(orderId);
        info.setCash(cash);
        info.setReason(reason);
        return info;
    }

    private static String cashOut(int expectedCode) {
        // The nanoTime suffix makes each call's order id new, so checks on the server's kept
        // orders only find this call's order.
        String id = "co_" + System.nanoTime();
        Result r = new Result();
        CashOutManager.cashOut(info("player@mail.example", "张三", id, 100, "红包"), r);
        assertEquals(expectedCode, r.await());
        return id;
    }

    @Test
    public void cashOutIsSignedKeptByServerAndAnswered() {
        String id = cashOut(0);
        assertFalse(CashOutManager.requesting);
        assertEquals(1, CashOutManager.getDailyCount());
        assertTrue(CashOutRoutes.orders(GameHarness.server()).containsKey(id));
    }

    @Test
    public void cashOutValidationCodes() throws Exception {
        // Account, name, order id, amount and reason are each broken one at a time. A bad account,
        // the name Tom, and an empty reason all give 13001, order id o-1 gives 13002, and an
        // amount of 9 gives 13003.
        Object[][] cases = {
                {info("bad account", "张三", "o1", 100, "r"), 13001},
                {info("13800000000", "Tom", "o1", 100, "r"), 13001},
                {info("13800000000", "张三", "o-1", 100, "r"), 13002},
                {info("13800000000", "张三", "o1", 9, "r"), 13003},
                {info("13800000000", "张三", "o1", 100, ""), 13001},
        };
        for (Object[] c : cases) {
            Result r = new Result();
            CashOutManager.cashOut((CashOutInfo) c[0], r);
            // r.code is read straight after the call with no await, so these refusals must be
            // answered before cashOut returns.
            assertEquals(c[1], r.code);
        }
        CashOutInfo ok = info("13800000000", "张三", "o1", 100, "r");
        Result r = new Result();
        // Both a running request and a last request time of now give 13004, before any network
        // check.
        CashOutManager.requesting = true;
        CashOutManager.cashOut(ok, r);
        assertEquals(13004, (int) r.code);
        reset(System.currentTimeMillis());
        CashOutManager.cashOut(ok, r = new Result());
        assertEquals(13004, (int) r.code);
        reset(0L);
        goOffline();
        CashOutManager.cashOut(ok, r = new Result());
        // With all fields valid and nothing running, going offline gives -4.
        assertEquals(-4, (int) r.code);
    }

    @Test
    public void sixthCashOutOfTheDayIsRefused() {
        // A count of 5 refuses the next cash-out with 13005. The count stays 5 and the server
        // never sees the order.
        CashOutManager.saveDailyCount(5);
        String id = cashOut(13005);
        assertEquals(5, CashOutManager.getDailyCount());
        assertFalse(CashOutRoutes.orders(GameHarness.server()).containsKey(id));
    }

    @Test
    public void cashOutRefusedWhenServerDateDiffers() {
        // Moving the server clock two days ahead gives 13006 for a date mismatch. Nothing is
        // counted and the server keeps nothing.
        GameHarness.server().clockOffsetMs = 2L * 24 * 3600 * 1000;
        String id = cashOut(13006);
        assertEquals(0, CashOutManager.getDailyCount());
        assertFalse(CashOutRoutes.orders(GameHarness.server()).containsKey(id));
    }

    @Test
    public void queryOrderAnswersTheKeptOrder() throws Exception {
        String id = cashOut(0);
        Result r = new Result();
        CashOutManager.queryOrder(id, r);
        assertEquals(0, r.await());
        CashOutOrderInfo order = (CashOutOrderInfo) r.value;
        assertEquals(id, order.getOrderId());
        // The kept order comes back with its id and the 100 sent by cashOut.
        assertEquals(100, order.getCash());

        // Failures are handed to the main thread even when the query comes from another thread.
        Result bad = new Result();
        offMain(() -> CashOutManager.queryOrder("bad id", bad));
        assertEquals(13002, bad.await());
        goOffline();
        Result offline = new Result();
        offMain(() -> CashOutManager.queryOrder(id, offline));
        assertEquals(-4, offline.await());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void queryHistoryFetchesCachesAndServesFromCache() throws Exception {
        String id = cashOut(0);
        Result r = new Result();
        CashOutManager.queryHistory(r);
        assertEquals(0, r.await());
        List<CashOutOrderInfo> orders = (List<CashOutOrderInfo>) r.value;
        assertTrue(orders.stream().anyMatch(o -> id.equals(o.getOrderId())));
        // The answered list is the same instance that the manager keeps as its cache.
        assertSame(orders, CashOutManager.cachedHistory);

        goOffline();
        CashOutManager.queryHistory(r = new Result());
        assertEquals(0, r.await());
        // Offline, the cached list itself is answered without a request.
        assertSame(orders, r.value);
        CashOutManager.cachedHistory = null;
        CashOutManager.queryHistory(r = new Result());
        // With the cache cleared and no network, history fails with -4.
        assertEquals(-4, r.await());
    }
}
