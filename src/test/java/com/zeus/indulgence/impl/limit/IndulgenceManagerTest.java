/*
 * Tests the minors' play and payment limits in IndulgenceManager, along with the real-name
 * dialogs. Each test launches the harness with a storage config and waits for startup work. It
 * then sets certification and age on RealNameManager, moves the clock by swapping the default time
 * zone, or runs tasks directly. Limits come from age groups, from time rules with holidays, and
 * from a monthly total kept per user.
 */
package com.zeus.indulgence.impl.limit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.internal.stats.PayAmountRecorder;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.game.R;
import com.zeus.indulgence.impl.limit.dialog.PayConfirmDialog;
import com.zeus.indulgence.impl.limit.dialog.RealNameDialog;
import com.zeus.realname.impl.manager.RealNameManager;
import com.zeus.stub.GameHarness;
import com.zeus.stub.server.RealNameRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IndulgenceManagerTest {

    /**
     * Captured once so tearDown can restore the zone that clockAt replaces.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * The zone offset that puts local time at 20:00; 0 means it has not been computed yet.
     */
    private long base;

    @After
    public void tearDown() {
        // Undoes the static changes tests make: time zone, open switch, timers and tick listener.
        TimeZone.setDefault(ZONE);
        IndulgenceManager.setOpenSwitch(true);
        IndulgenceManager.stopAllTimers();
        IndulgenceManager.tickListener = null;
    }

    private Activity start(JSONObject storage) throws Exception {
        // A flag left set by an earlier test would otherwise carry into this launch.
        IndulgenceManager.certifying = false;
        Activity activity = GameHarness.launch(new JSONObject().put("storage", storage));
        AtomicBoolean done = new AtomicBoolean();
        // The marker runs after work queued earlier on the worker, so returning means the startup
        // work is done.
        ZeusSDK.getInstance().post(() -> done.set(true)); // after AgeCheckTask on the worker
        assertTrue(GameHarness.waitFor(done::get, 5000));
        return activity;
    }

    private static void certify(int age) {
        RealNameManager.setCertified(true);
        RealNameManager.setAge(age);
    }

    /** Moves the local clock (default zone) to 20:00 + minutes today. */
    private void clockAt(int minutes) {
        // The offset is computed once so later calls shift from the same base. floorMod gives the
        // gap from now's UTC time of day to 20:00, in the range 0 to 24h, and gaps of 12h or more
        // become negative. At 14:00 UTC the gap is 6h; at 06:00 UTC it is 14h, which becomes -10h.
        if (base == 0) {
            long day = 86_400_000L;
            base = Math.floorMod(20 * 3_600_000L - System.currentTimeMillis(), day);
            base = base >= day / 2 ? base - day : base;
        }
        // Adding minutes to the offset makes local time 20:00 plus those minutes, drifting forward
        // with the real clock.
        TimeZone.setDefault(new SimpleTimeZone((int) (base + minutes * 60_000L), "T"));
    }

    /**
     * Rules are parsed after the clock moves. The check uses whatever certification and age are
     * currently set.
     */
    private boolean allowed(String rules, int minutes) {
        clockAt(minutes);
        IndulgenceManager.parseTimeRules(rules);
        return IndulgenceManager.isPlayAllowed();
    }

    private static String rule(String type, String days, String time) throws Exception {
        return "[" + new JSONObject().put("type", type).put("days", days).put("time", time) + "]";
    }

    static String idNumber(int age, boolean valid) {
        // The birthday is one day past the age-th anniversary in Shanghai time, so the holder has
        // just turned that age.
        String id = "110101" + LocalDate.now(ZoneId.of("Asia/Shanghai")).minusYears(age).minusDays(1)
                .format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        // The weighted sum of the first 17 digits, mod 11, picks the check character. An invalid
        // id swaps it for a different one: '1' if it was '0', otherwise '0'.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        char check = "10X98765432".charAt(sum % 11);
        return id + (valid ? check : (check == '0' ? '1' : '0'));
    }

    private static <T extends Dialog> T dialog(Class<T> type, Dialog not) {
        // The wait's result is ignored, so on timeout find returns null.
        GameHarness.waitFor(() -> find(type, not) != null, 5000);
        return find(type, not);
    }

    private static <T extends Dialog> T find(Class<T> type, Dialog not) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, skipping the excluded dialog and any dialog no longer showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (type.isInstance(d) && d != not && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    private static void submit(RealNameDialog d, String id) {
        ((EditText) d.findViewById(R.id.zeus_dialog_real_name_name)).setText("张三");
        ((EditText) d.findViewById(R.id.zeus_dialog_real_name_id_number)).setText(id);
        d.findViewById(R.id.zeus_dialog_real_name_submit).performClick();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void startupLoadsConfigAndAsksUncertifiedPlayerToCertify() throws Exception {
        // An uncertified player gets the real-name dialog and a toast at startup. Once certified
        // at age 10, the single limit is 50 and the monthly limit 200.
        start(new JSONObject());
        assertNotNull(dialog(RealNameDialog.class, null));
        assertEquals(text(R.string.zeus_indulgence_real_name_tips), ShadowToast.getTextOfLatestToast());
        certify(10);
        assertEquals(50f, IndulgenceManager.getSingleLimit(), 0);
        assertEquals(200f, IndulgenceManager.getMonthlyLimit(), 0);
    }

    @Test
    public void realNameFailureRetriesThenSuccessStoresAge() throws Exception {
        start(new JSONObject());
        RealNameDialog first = dialog(RealNameDialog.class, null);
        // A wrong check digit is refused and a new dialog replaces the first. The valid id
        // certifies, and the server records age 12 for this user.
        submit(first, idNumber(12, false));
        RealNameDialog again = dialog(RealNameDialog.class, first);
        assertNotNull(again);
        assertFalse(RealNameManager.isCertified());
        submit(again, idNumber(12, true));
        assertTrue(GameHarness.waitFor(RealNameManager::isCertified, 5000));
        assertEquals(12, RealNameManager.getAge());
        assertEquals(12, RealNameRoutes.certifications(GameHarness.server()).get(RealNameManager.getUserId()).getInt("age"));
    }

    @Test
    public void dialogsEndWithOnIndulgenceEnd() throws Exception {
        Activity activity = start(new JSONObject());
        AtomicInteger ends = new AtomicInteger();
        IndulgenceManager.showPayDialog(activity, new IndulgenceInfo(), ends::incrementAndGet);
        // The pay dialog marks a certification flow as running until its confirm ends it.
        assertTrue(IndulgenceManager.certifying);
        dialog(PayConfirmDialog.class, null).findViewById(R.id.zeus_dialog_indulgence_confirm).performClick();
        assertEquals(1, ends.get());
        assertFalse(IndulgenceManager.certifying);
        RealNameDialog startup = dialog(RealNameDialog.class, null);
        IndulgenceManager.showRealNameDialog(activity, ends::incrementAndGet);
        // Even a refused id ends the real-name dialog flow, bringing the count to two.
        submit(dialog(RealNameDialog.class, startup), idNumber(30, false));
        assertTrue(GameHarness.waitFor(() -> ends.get() == 2, 5000));
    }

    @Test
    public void noticeShowsContentByCertificationAndRemainingMinutes() throws Exception {
        start(new JSONObject());
        certify(10);
        IndulgenceManager.currentTime = System.currentTimeMillis();
        // With 150 000 ms left, the tips show 2 minutes.
        IndulgenceManager.endTime = IndulgenceManager.currentTime + 150_000;
        new TimeTipTask(true, true, true).run();
        IndulgenceInfo info = dialog(PayConfirmDialog.class, null).getInfo();
        assertEquals(text(R.string.zeus_indulgence_time_section_content_certification), info.getContent());
        assertEquals(String.format(text(R.string.zeus_indulgence_remainder_time_tips), 2), info.getTips());
        assertFalse(info.isClosable());
        IndulgenceManager.certifying = false;
        RealNameManager.setCertified(false);
        // For an uncertified player the notice shows the uncertified content and the real-name
        // tips, with the real-name button.
        new TimeTipTask(true, false, false).run();
        info = dialog(PayConfirmDialog.class, null).getInfo();
        assertEquals(text(R.string.zeus_indulgence_time_section_content_not_certification), info.getContent());
        assertEquals(text(R.string.zeus_indulgence_real_name_tips), info.getTips());
        assertTrue(info.isShowRealName());
    }

    @Test
    public void ageGroupsSetTheLimits() throws Exception {
        start(new JSONObject());
        // Before certification the monthly limit is 0. The table pairs ages with expected monthly
        // limits, and -1 is expected for adults and for age -1.
        assertEquals(0f, IndulgenceManager.getMonthlyLimit(), 0);
        int[][] cases = {{7, 0}, {8, 200}, {15, 200}, {16, 400}, {17, 400}, {18, -1}, {-1, -1}};
        for (int[] c : cases) {
            certify(c[0]);
            assertEquals("age " + c[0], c[1], IndulgenceManager.getMonthlyLimit(), 0);
        }
    }

    @Test
    public void rulesMatchWeekdayDayRangeHolidayAndTimeEdges() throws Exception {
        clockAt(0);
        long now = System.currentTimeMillis();
        int today = DateUtils.getDateOfYearMonthDay(now);
        String week = String.valueOf(DateUtils.getWeek(now));
        // The next weekday in 1 to 7 numbering, so 7 wraps to 1.
        String otherDay = String.valueOf(DateUtils.getWeek(now) % 7 + 1);
        // The second holiday range covers only today.
        start(new JSONObject().put("holiday_date", "19990101-19990102," + today + "-" + today));
        // Recomputed because the real clock moved during the launch.
        base = 0; // 20:00 again after the launch
        certify(10);
        String notToday = rule("weekdays", otherDay, "");
        // Under a weekday rule for another day, play is refused at 19:59, allowed from 20:00
        // through 20:59 because today is a holiday, and refused at 21:01.
        assertFalse(allowed(notToday, -1));
        assertTrue(allowed(notToday, 0)); // holiday 20:00-21:00
        assertTrue(allowed(notToday, 59));
        assertFalse(allowed(notToday, 61));
        assertTrue(allowed(rule("weekdays", week, ""), -1));
        // A matching weekday whose time window excludes 19:59 refuses play. A day range covering
        // today allows it, and one for the next date number refuses it.
        assertFalse(allowed(rule("weekdays", week, "19:00-19:30"), -1));
        assertTrue(allowed(rule("dayrange", today + "-" + today, ""), -1));
        assertFalse(allowed(rule("dayrange", (today + 1) + "-" + (today + 1), ""), -1));
        certify(20);
        // An adult is allowed whatever the rules say.
        assertTrue(allowed(notToday, -1));
    }

    @Test
    public void payLimitsByAgeAndMonthTotal() throws Exception {
        start(new JSONObject());
        certify(10);
        // At age 10 a single payment may be up to 50.
        assertTrue(IndulgenceManager.checkPayAllowed(50));
        assertFalse(IndulgenceManager.checkPayAllowed(51));
        // Recording 18000 reads back as 180, so amounts are recorded in hundredths. 180 plus 30
        // exceeds the 200 monthly limit, while 180 plus 20 reaches it exactly and is allowed.
        PayAmountRecorder.record(18000);
        assertEquals(180f, IndulgenceManager.getPayAmountOfMonth(), 0);
        assertFalse(IndulgenceManager.checkPayAllowed(30));
        assertTrue(IndulgenceManager.checkPayAllowed(20));
        // At age 16 a single payment may be up to 100. At age 7 none is allowed, and a toast
        // explains why.
        certify(16);
        assertTrue(IndulgenceManager.checkPayAllowed(100));
        assertFalse(IndulgenceManager.checkPayAllowed(101));
        certify(7);
        assertFalse(IndulgenceManager.checkPayAllowed(1));
        GameHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("8周岁"), 3000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("您当前不允许进行付费操作"));
        certify(20);
        assertTrue(IndulgenceManager.checkPayAllowed(5000));
        // Uncertified players cannot pay. The month total is kept per user id, so switching
        // user_id in the login preferences reads 0.
        RealNameManager.setCertified(false);
        assertFalse(IndulgenceManager.checkPayAllowed(1));
        RuntimeEnvironment.getApplication().getSharedPreferences("zeus_login", 0).edit()
                .putString("user_id", "another").commit();
        assertEquals(0f, IndulgenceManager.getPayAmountOfMonth(), 0);
    }

    @Test
    public void skipAndOpenSwitchLetPaymentsPass() throws Exception {
        start(new JSONObject().put("real_name_certification_skip", true));
        // With the skip flag an uncertified player may pay, but a certified five-year-old still
        // may not.
        assertTrue(IndulgenceManager.checkPayAllowed(1000));
        certify(5);
        assertFalse(IndulgenceManager.checkPayAllowed(1));
        // Turning the switch off lets payments pass and stores false. init reloads the stored
        // value, which here has been set back to true.
        IndulgenceManager.setOpenSwitch(false);
        assertTrue(IndulgenceManager.checkPayAllowed(1));
        assertFalse(ZeusCache.getInstance().getBoolean("indulgence_open_switch"));
        ZeusCache.getInstance().saveBoolean("indulgence_open_switch", true);
        IndulgenceManager.init(); // restores the stored switch
        assertFalse(IndulgenceManager.checkPayAllowed(1));
    }

    @Test
    public void tickTimerTicksAndPayCheckLocksRefusedMinor() throws Exception {
        AtomicBoolean ticked = new AtomicBoolean();
        // Set before launch so the first tick is seen.
        IndulgenceManager.setTickListener(t -> ticked.set(t >= 0));
        start(new JSONObject());
        assertTrue(GameHarness.waitFor(ticked::get, 5000));
        // At 19:59 a certified ten-year-old is refused, and the pay check locks payment. The same
        // check for an adult unlocks it.
        clockAt(-1);
        certify(10);
        IndulgenceManager.certifying = false;
        new PayCheckTask().run();
        assertTrue(IndulgenceManager.payLocked);
        certify(20);
        new PayCheckTask().run();
        assertFalse(IndulgenceManager.payLocked);
    }
}
