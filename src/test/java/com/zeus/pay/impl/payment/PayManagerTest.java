/*
 * Drives PayManager's pay, query, upload, order-check and cache calls against a harness game and
 * its stub billing, server and analytics, and asserts on the answers. Every callback of the shared
 * Listener appends one "code:detail" string to answers, and next(n) waits for the n-th of them, so
 * each test counts its own calls in order. launch starts a harness activity from a JSON settings
 * string, resets the billing stub, registers the pay-event recorder and clears the order cache.
 * tearDown removes the recorder, resets billing and the server clock offset so later tests start
 * from the same state.
 */
package com.zeus.pay.impl.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zeus.analytics.impl.ifc.AnalyticsChannel;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.base.net.CheckOrderCallback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.service.ServiceManager;
import com.zeus.pay.api.OnCheckPayOrderResultListener;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayOrderResult;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.ifc.entity.CheckOrderResult;
import com.zeus.pay.impl.payment.dialog.PayTipDialog;
import com.zeus.pay.impl.payment.order.PayOrderCache;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;
import com.zeus.stub.GameHarness;
import com.zeus.stub.pay.BillingPayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Turns the openIndulgence switch off; minorLimitRefusesPay shows that launching without it
     * refuses pay, so tests that must reach billing launch with this.
     */
    static final String NO_LIMIT = "{\"switches\":{\"openIndulgence\":false}}";

    /** Every answer as "code:detail" (code 0 = success). */
    final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Pay events captured by the recorder; copy-on-write lists let next and event iterate while
     * entries are being added.
     */
    final List<PayEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Only payEvent is overridden, so this adapter collects pay events and nothing else; launch
     * adds it to the "analytics_service" list and tearDown removes it.
     */
    final AnalyticsServiceAdapter recorder = new AnalyticsServiceAdapter() {
        public AnalyticsChannel getAnalyticsChannel() { return AnalyticsChannel.REYUN; }
        public void payEvent(PayEvent e) { events.add(e); }
    };
    final Listener listener = new Listener();
    PayManager pm;
    Activity activity;

    /**
     * One object answers all five callback kinds: successes log "0:" plus an order id and an
     * amount or a count, failures log the code and message, so tests compare one string whatever
     * API answered.
     */
    class Listener implements OnPayListener, OnQueryPayOrderListener, OnCheckPayOrderResultListener, CheckOrderCallback, RequestCallback {
        public void onPaySuccess(PayOrderInfo i) { answers.add("0:" + i.getZeusOrderId() + "/" + i.getPayAmount()); }
        public void onPayFailed(int c, String m) { answers.add(c + ":" + m); }
        /**
         * Logs the first order's id and the list size, e.g. "0:Z11/1" when one order is recovered;
         * it reads index 0, so it expects a non-empty list.
         */
        public void onQuerySuccess(List<PayOrderInfo> l) { answers.add("0:" + l.get(0).getZeusOrderId() + "/" + l.size()); }
        public void onQueryFailed(int c, String m) { answers.add(c + ":" + m); }
        public void onCheckSuccess(PayOrderResult r) { answers.add("0:" + r.getOrderId() + "/" + r.getPayAmount()); }
        public void onCheckFailed(int c, String m) { answers.add(c + ":" + m); }
        public void onSuccess(CheckOrderResult r) { answers.add("0:" + r.getOrderId() + "/" + r.getPayAmount()); }
        public void onSuccess(String s) { answers.add("0:" + s); }
        public void onFailed(int c, String m) { answers.add(c + ":" + m); }
    }

    /**
     * Billing is reset and the cache cleared after the harness launch, so paid flags and cached
     * orders from earlier tests don't carry over; answers is not cleared, so a second launch in
     * one test keeps counting on.
     */
    void launch(String extra) throws Exception {
        activity = GameHarness.launch(new JSONObject(extra));
        pm = PayManager.getInstance();
        BillingPayService.resetForTest();
        ServiceManager.getInstance().getServiceListMap().get("analytics_service").add(recorder);
        pm.clearCache();
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().getServiceListMap().get("analytics_service").remove(recorder);
        BillingPayService.resetForTest();
        GameHarness.server().clockOffsetMs = 0;
    }

    String next(int n) {
        // Waits up to 15 s for the n-th answer (1-based) and fails the test on timeout rather than
        // indexing past the end of the list.
        assertTrue(GameHarness.waitFor(() -> answers.size() >= n, 15000));
        return answers.get(n - 1);
    }

    PayEvent event(String name) {
        // A timeout is ignored here; the lookup then returns null, so a caller reading a field of
        // a missing event fails with a NullPointerException.
        GameHarness.waitFor(() -> events.stream().anyMatch(e -> name.equals(e.getPayEvent())), 5000);
        return events.stream().filter(e -> name.equals(e.getPayEvent())).findFirst().orElse(null);
    }

    static PayParams params(String id, String name, String desc, int price, PayParams.UNIT unit) {
        PayParams p = new PayParams();
        p.setProductId(id);
        p.setProductName(name);
        p.setProductDesc(desc);
        p.setPrice(price);
        p.setUnit(unit);
        return p;
    }

    static PayParams valid() {
        // Product 1001 priced 6 in yuan; payCallsBillingWithPriceInFen expects it as 600 in the
        // pay event.
        return params("1001", "去除广告", "永久去除游戏广告", 6, PayParams.UNIT.RMB_YUAN);
    }

    void upload(String orderId, String payAmount) {
        // Builds the JSON by concatenation with productId fixed to 1001; ids and amounts used here
        // contain no quotes, so nothing is escaped. Each upload adds one answer, which is why
        // tests call next after uploading.
        pm.uploadPayOrderInfo("{\"orderId\":\"" + orderId + "\",\"productId\":\"1001\",\"payAmount\":\"" + payAmount + "\"}", listener);
    }

    @Test
    public void parameterRulesGive12004() throws Exception {
        launch(NO_LIMIT);
        // Three valid params each broken in one field: an orderId with a hyphen, a 34-character
        // orderId (one letter plus 33 digits), and a developerPayload of 65 'x' characters built
        // from an array of NUL chars.
        PayParams orderId = valid(), longOrder = valid(), payload = valid();
        orderId.setOrderId("a-b");
        longOrder.setOrderId("a123456789012345678901234567890123");
        payload.setDeveloperPayload(new String(new char[65]).replace('\0', 'x'));
        // Each case pairs params with a fragment the 12004 message must contain; the last passes
        // the field checks with 30,000,000 yuan, which is 3,000,000,000 fen, more than an int can
        // hold.
        Object[][] cases = {{null, "支付参数为空"}, {params("", "a", "b", 1, null), "productId字段为空"},
                {params("x1", "a", "b", 1, null), "非纯数字"}, {params("1", "", "b", 1, null), "productName字段为空"},
                {params("1", "a b", "b", 1, null), "productName字段包含特殊字符"}, {params("1", "a", "", 1, null), "productDesc字段为空"},
                {params("1", "a", "b!", 1, null), "productDesc字段包含特殊字符"}, {params("1", "a", "b", 0, null), "price字段必须大于0"},
                {orderId, "只可以包含"}, {longOrder, "不能超过32"}, {payload, "developerPayload"},
                {params("1", "a", "b", 30_000_000, PayParams.UNIT.RMB_YUAN), "支付异常"}};
        // Case i is paid and answer i+1 awaited before the next pay, so every answer lines up with
        // its case; the assert message prints the actual answer on failure.
        for (int i = 0; i < cases.length; i++) {
            pm.pay(activity, (PayParams) cases[i][0], listener);
            String answer = next(i + 1);
            assertTrue(answer, answer.startsWith("12004:") && answer.contains((String) cases[i][1]));
        }
    }

    @Test
    public void paySwitchOffGives12003AndShowsTipOncePerActivity() throws Exception {
        // Pay is disabled in storage and the indulgence switch is left unset, yet the expected
        // answer is the switch refusal, so the switch check answers before the minors' limit.
        launch("{\"storage\":{\"zeus_pay_switch_disable\":true}}");
        pm.pay(activity, valid(), listener);
        pm.pay(activity, valid(), listener);
        // Both pays are refused but only one PayTipDialog is shown, so a second refusal in the
        // same activity shows no new tip.
        assertEquals("12003:支付失败，不支持支付功能", next(2));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayTipDialog).count());
        // After this activity finishes, a fresh launch must show the tip again and own it by the
        // new activity: the tip is limited per activity, not per process.
        activity.finish();
        launch("{\"storage\":{\"zeus_pay_switch_disable\":true}}");
        pm.pay(activity, valid(), listener);
        // This waits only for the third pay to finish; its answer is already covered above.
        next(3);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PayTipDialog && tip.isShowing() && tip.getOwnerActivity() == activity);
    }

    @Test
    public void minorLimitRefusesPay() throws Exception {
        launch("{}");
        pm.pay(activity, valid(), listener);
        // An empty settings object leaves the indulgence switch at its default, which refuses pay
        // with 12003 and the minors' limit message.
        assertEquals("12003:未成年人支付限制！", next(1));
    }

    @Test
    public void payCallsBillingWithPriceInFen() throws Exception {
        launch(NO_LIMIT);
        pm.pay(activity, valid(), listener);
        // After resetForTest billing is not paid, so pay reaches it and fails with its not-paid
        // code; the game_call_pay event carries 6 yuan as 600.
        assertEquals(BillingPayService.CODE_NOT_PAID + ":billing: purchase not completed", next(1));
        assertEquals(600, event("game_call_pay").getPrice());
    }

    @Test
    public void noPayServiceGives12003And12002() throws Exception {
        launch(NO_LIMIT);
        // Clears the package-visible payService field and restores it in finally, so a failed
        // assert still leaves the billing stub for later tests.
        IPayService service = pm.payService;
        pm.payService = null;
        try {
            pm.pay(activity, valid(), listener);
            pm.queryPayOrderInfo(listener);
            assertTrue(next(1).startsWith("12003:msg=[未找到支付插件"));
            assertEquals("12002:channel pay plugin is null.", next(2));
        } finally {
            pm.payService = service;
        }
    }

    @Test
    public void channelFailureRecoversStatus1BeforeStatus0() throws Exception {
        launch("{\"storage\":{\"zeus_pay_switch_game_report_order_complete\":true}}");
        PayOrderCache cache = PayOrderCache.getInstance();
        // Z11 is the order the first failing query recovers and Z10 the one recovered after it.
        cache.insert(new PayOrderRecord("Z10", "g0", "c0", "1001", "a", "b", null, null, 600, null, 1, 0));
        cache.insert(new PayOrderRecord("Z11", "g1", "c1", "1001", "a", "b", null, null, 600, null, 2, 1));
        upload("Z10", "600");
        upload("Z11", "600");
        // The two uploads give two answers; waiting for the second keeps them from being counted
        // as query answers.
        next(2);
        // Billing queries now fail, and the code 3 reappears in the last expected answer.
        BillingPayService.setQueryFailedForTest(3);
        pm.queryPayOrderInfo(listener);
        // While billing fails, each query returns one cached order as a success; waiting for its
        // status to become 3 keeps the same order from being offered again, and once none is left
        // the billing failure surfaces as 12001 with the channel code and message.
        assertEquals("0:Z11/1", next(3));
        assertTrue(GameHarness.waitFor(() -> cache.findByZeusOrderId("Z11").getStatus() == 3, 5000));
        pm.queryPayOrderInfo(listener);
        assertEquals("0:Z10/1", next(4));
        assertTrue(GameHarness.waitFor(() -> cache.findByZeusOrderId("Z10").getStatus() == 3, 5000));
        pm.queryPayOrderInfo(listener);
        assertEquals("12001:code=3,msg=billing: service unavailable", next(5));
    }

    @Test
    public void checkPayOrderResultChecksNetworkIdAndTime() throws Exception {
        launch(NO_LIMIT);
        upload("Z20", "600");
        next(1);
        // Reads back the order uploaded above with its amount of 600.
        pm.checkPayOrderResult("Z20", listener);
        assertEquals("0:Z20/600", next(2));
        // An empty order id is refused with -1 before any request is made.
        pm.queryOrderResult("", null, listener);
        assertEquals("-1:[queryOrderResult failed] orderId is empty", next(3));
        // Sets the fake server clock three minutes back; the same query that could succeed now
        // fails verification with 12005.
        GameHarness.server().clockOffsetMs = -3 * 60 * 1000;
        pm.queryOrderResult("Z20", "1001", listener);
        assertEquals("12005:verify failed", next(4));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer is -4 even though the clock offset is still set, so
        // the network check answers before the time check.
        shadowOf(cm).setActiveNetworkInfo(null);
        pm.queryOrderResult("Z20", "1001", listener);
        assertTrue(next(5).startsWith("-4:"));
    }

    @Test
    public void badSignAndUnsignedAnswerGive12005() throws Exception {
        launch("{\"sign_key\":\"0000000000000000\"}");
        upload("Z30", "600");
        upload("Z31", "");
        next(2);
        // The two orders differ only in the second upload's empty payAmount, and each draws its
        // own 12005 message.
        pm.queryOrderResult("Z30", "1001", listener);
        assertEquals("12005:data verify failed", next(3));
        pm.queryOrderResult("Z31", "1001", listener);
        assertEquals("12005:data prams error", next(4));
    }

    @Test
    public void cacheKeepsRecordsAcrossRestartUntilCleared() throws Exception {
        launch(NO_LIMIT);
        PayOrderCache.getInstance().insert(new PayOrderRecord("Z40", null, null, "1001", "a", "b", null, null, 600, null, 1, 1));
        // init runs again as on a restart; the status-1 record is still found afterwards, and only
        // clearCache removes it.
        pm.init(RuntimeEnvironment.getApplication());
        assertEquals(1, PayOrderCache.getInstance().findByStatus(1).getStatus());
        pm.clearCache();
        assertNull(PayOrderCache.getInstance().findByZeusOrderId("Z40"));
    }
}
