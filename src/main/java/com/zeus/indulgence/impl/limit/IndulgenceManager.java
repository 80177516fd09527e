/*
 * Enforces play-time and payment limits for minors through a static, process-wide manager. init
 * records the start time, restores the persisted on/off switch, posts a startup age check, starts
 * a 10-second tick timer and registers a foreground listener. parseTimeRules and parseAgeConfig
 * fill the rule lists that isPlayAllowed, checkPayAllowed and the limit getters read. Each check
 * first buckets the user with getAgeGroup from real-name status and age. All state is kept in
 * static fields shared by the timers, main-thread tasks and the certification callback, and
 * isInTimeRange writes endTime as a side effect that showNoticeDialog later reads for its
 * remaining-minutes tip.
 */
package com.zeus.indulgence.impl.limit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.NumberUtils;
import com.zeus.indulgence.impl.limit.dialog.PayConfirmDialog;
import com.zeus.indulgence.impl.limit.dialog.RealNameDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.realname.impl.manager.RealNameManager;
import com.zeus.user.impl.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IndulgenceManager {

    static final String TAG = "com.zeus.indulgence.impl.limit.IndulgenceManager";
    /**
     * 计时任务执行周期(毫秒)
     */
    private static final long TICK_INTERVAL = 10 * 1000;
    /**
     * 限制时间段内的提示是否已弹出
     */
    private static boolean warned;
    /**
     * Copied into every notice built by showNoticeDialog. This class never reassigns it, and
     * locked notices override it to false on the notice itself.
     */
    private static boolean closable = true;
    /**
     * 防沉迷开关: true-打开防沉迷功能; false-关闭防沉迷功能 可由游戏动态设置
     */
    private static boolean switchEnabled = true;

    /**
     * Seeded by init and refreshed by isPlayAllowed before rules are evaluated. getPayAmountKey
     * also reads it, so the monthly pay bucket follows the last refresh rather than the clock at
     * the moment of the call.
     */
    static long currentTime;
    static long startTime;
    /**
     * End of the last time range that isInTimeRange parsed, in epoch millis; showNoticeDialog
     * subtracts currentTime from it for the remaining-minutes tip.
     */
    static long endTime;

    /**
     * Null until parseAgeConfig sees a non-empty array, and replaced wholesale on each such parse;
     * the limit getters treat null as no configuration and return 0.
     */
    private static List<AgePayConfig> agePayConfigs;
    /**
     * Null until parseTimeRules sees a non-empty array; isPlayAllowed treats null or empty as no
     * allowed period and denies minors and uncertified users.
     */
    private static List<TimeRule> timeRules;

    /**
     * 实名认证中标记
     */
    static boolean certifying;

    /**
     * Only one listener is held; setTickListener replaces any previous one.
     */
    static TickListener tickListener;

    /**
     * Stored before the main-thread task is posted, so the field already holds the newest notice
     * while that task is still waiting.
     */
    static IndulgenceInfo pendingInfo;

    /**
     * Updated by setForeground, where a change from true to false reschedules the pay timer.
     */
    static boolean foreground;

    static boolean payLocked;

    /**
     * Delegates to schedulePayTimer, so each start replaces a running pay timer instead of adding
     * a second one.
     */
    private static void startPayTimer() {
        schedulePayTimer();
    }

    private static void startTickTimer() {
        // Cancelling first sets both fields to null, so the checks below create a fresh Timer and
        // task every time; a cancelled java.util.Timer or TimerTask cannot be scheduled again.
        cancelTickTimer();
        if (tickTimer == null) {
            tickTimer = new Timer();
        }
        if (tickTask == null) {
            tickTask = new TimeTickTask();
        }
        // A delay of 0 runs the first tick at once, then every 10 seconds on the Timer's own
        // background thread.
        tickTimer.schedule(tickTask, 0, TICK_INTERVAL);
    }

    public static void setPendingInfo(IndulgenceInfo info) {
        pendingInfo = info;
        ZeusSDK sdk = ZeusSDK.getInstance();
        // The task is built with the info passed in, so it shows this notice even if pendingInfo
        // is replaced before the task runs.
        sdk.runOnMainThread(new PendingInfoTask(info));
    }

    private static void schedulePayTimer() {
        cancelPayTimer();
        if (checkTimer == null) {
            checkTimer = new Timer();
        }
        if (checkTask == null) {
            checkTask = new PayCheckTask();
        }
        // First check after 8 seconds, then every 30 seconds on the Timer's thread.
        checkTimer.schedule(checkTask, 8000, 30000);
    }

    private static Timer tickTimer;
    private static TimerTask tickTask;

    private static Timer checkTimer;
    private static TimerTask checkTask;

    /**
     * Builds a per-month, per-user key: with month string M and user id u1 the key is
     * "Indulgence_Pay_Amount_" + M + "u1". With an empty user id the suffix is dropped, so all
     * such payments in a month share one total.
     */
    private static String getPayAmountKey() {
        String monthStr = DateUtils.getDateStringOfYearMonth(currentTime);
        String payAmountKey = RealNameManager.getUserId();
        String key = "Indulgence_Pay_Amount_" + monthStr + (TextUtils.isEmpty(payAmountKey) ? "" : payAmountKey);
        return key;
    }

    /**
     * Returns true for group 1 and for uncertified users with the stored skip flag. Other
     * uncertified users and certified minors are allowed only when some rule matches the current
     * day and time. The certified flag selects which notice content postTimeTip asks for.
     */
    static boolean isPlayAllowed() {
        int ageGroup = getAgeGroup();
        LogUtils.d(TAG, "[ageGroup] " + ageGroup);
        boolean certified;
        switch (ageGroup) {
            case 0:
                // The stored skip flag lets an uncertified user play without any rule check.
                if (ZeusStorageManager.getInstance().getBoolean("real_name_certification_skip")) {
                    return true;
                }
                certified = false;
                break;
            case 3:
            case 4:
            case 5:
                certified = true;
                break;
            // getAgeGroup returns only 0, 1, 3, 4 or 5, so the default branch handles group 1,
            // adults or unknown age, and allows play.
            default:
                return true;
        }

        if (timeRules != null && timeRules.size() > 0) {
            // Refreshes the shared clock that getPayAmountKey and showNoticeDialog also read.
            currentTime = getCurrentTime();
            // A yyyyMMdd integer, e.g. 20250102, so the dayrange bounds below can be compared
            // numerically.
            int dateOfYearMonthDay = DateUtils.getDateOfYearMonthDay(currentTime);
            LogUtils.d(TAG, "[dateOfYearMonthDay] " + dateOfYearMonthDay);
            // Rules are tried in list order and the first match returns; a rule that does not
            // match falls through to the next one.
            for (TimeRule timeRule : timeRules) {
                String ruleType = timeRule.getType();
                String days = timeRule.getDays();
                String ruleTimeRange = timeRule.getTime();
                if ("weekdays".equals(ruleType)) {
                    int week = DateUtils.getWeek(currentTime);
                    LogUtils.d(TAG, "[week] " + week);
                    if (!TextUtils.isEmpty(days)) {
                        // Plain substring test of the week number within days, e.g. days "6,7"
                        // matches when getWeek returns 6 or 7.
                        if (days.contains(String.valueOf(week))) {
                            // A rule without a time range allows the whole day, and no notice is
                            // posted.
                            if (TextUtils.isEmpty(ruleTimeRange)) {//不受时间段限制
                                return true;
                            } else {
                                //受时间段限制
                                if (isInTimeRange(dateOfYearMonthDay, ruleTimeRange, currentTime)) {
                                    // This class never resets warned, so the locked in-period
                                    // notice is posted at most once per process.
                                    if (!warned) {
                                        warned = true;
                                        postTimeTip(certified, true);
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                } else if ("dayrange".equals(ruleType)) {
                    // For days "20250101-20250103" a date of 20250102 matches; both bounds are
                    // inclusive and only the first two parts of the split are read.
                    if (!TextUtils.isEmpty(days) && days.contains("-")) {
                        String[] dayRange = days.split("-");
                        if (dayRange.length >= 2
                                && NumberUtils.isNumber(dayRange[0])
                                && NumberUtils.isNumber(dayRange[1])
                                && (dateOfYearMonthDay >= Integer.parseInt(dayRange[0])
                                && dateOfYearMonthDay <= Integer.parseInt(dayRange[1]))) {
                            if (TextUtils.isEmpty(ruleTimeRange)) {//不受时间段限制
                                return true;
                            } else {//受时间段限制
                                if (isInTimeRange(dateOfYearMonthDay, ruleTimeRange, currentTime)) {
                                    if (!warned) {
                                        warned = true;
                                        postTimeTip(certified, true);
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when no rule allowed play, including when there are no rules; unlike the
        // in-range notice, this unlocked notice is posted on every denied call.
        postTimeTip(certified, false);
        return false;
    }

    public static void setTickListener(TickListener listener) {
        IndulgenceManager.tickListener = listener;
    }

    static long getCurrentTime() {
        return DateUtils.getCurrentTimeMillis();
    }

    static int getAge() {
        int age = RealNameManager.getAge();
        return age;
    }

    static boolean isCertified() {
        return RealNameManager.isCertified();
    }

    /**
     * 0-未实名 1-成年或年龄未知 3-8岁以下 4-8至15岁 5-16至17岁
     */
    private static int getAgeGroup() {
        // Uncertified users are group 0 whatever age is stored.
        if (!isCertified()) {
            return 0;
        }

        int age = getAge();
        // Age 7 gives 3, age 15 gives 4 and age 16 gives 5. Ages of 18 and over and negative
        // (unknown) ages fall through to group 1.
        if (age >= 0) {
            if (age < 8) {
                return 3;
            } else if (age < 16) {
                return 4;
            } else if (age < 18) {
                return 5;
            }
        }
        return 1;
    }

    private static void postStartupTask() {
        ZeusSDK sdk = ZeusSDK.getInstance();
        sdk.post(new AgeCheckTask());
    }

    private static void showRealNameTip() {
        ZeusSDK sdk = ZeusSDK.getInstance();
        // Posted to the main thread with a one-second delay, so callers on timer threads can
        // trigger the prompt.
        sdk.runOnMainThread(new DelayedLimitTipTask(), 1000);
    }


    /**
     * Parses timeRange as "HH:mm-HH:mm" on the day given by date (yyyyMMdd), e.g. 20250101
     * with "20:00-21:00". Both bounds are inclusive. Any malformed part returns false, so that
     * rule is treated as not matching.
     */
    private static boolean isInTimeRange(int date, String timeRange, long currentTime) {
        if (timeRange.contains("-")) {
            String[] rangeParts = timeRange.split("-");
            if (rangeParts.length == 2 && rangeParts[0].contains(":") && rangeParts[1].contains(":")) {
                String[] startTimeParts = rangeParts[0].split(":");
                String[] endTimeParts = rangeParts[1].split(":");
                if (startTimeParts.length == 2 && endTimeParts.length == 2 && NumberUtils.isNumber(startTimeParts[0])
                        && NumberUtils.isNumber(startTimeParts[1]) && NumberUtils.isNumber(endTimeParts[0])
                        && NumberUtils.isNumber(endTimeParts[1])) {

                    String startTimeStr = date + " " + rangeParts[0];
                    String endTimeStr = date + " " + rangeParts[1];
                    LogUtils.d(TAG, "[startTime] " + startTimeStr);
                    LogUtils.d(TAG, "[endTime] " + endTimeStr);

                    try {
                        // A new formatter on each call keeps the non-thread-safe SimpleDateFormat
                        // from being shared between the timer thread and the main thread; it uses
                        // the default time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm");
                        long startTimeMillis = simpleDateFormat.parse(startTimeStr).getTime();
                        long endTimeMillis = simpleDateFormat.parse(endTimeStr).getTime();
                        // Written as soon as both bounds parse, even when the current time falls
                        // outside the range, so endTime reflects the last range tested.
                        endTime = endTimeMillis;
                        if (currentTime >= startTimeMillis && currentTime <= endTimeMillis) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            }
        }
        return false;
    }

    public static void showTip(String tip) {
        ZeusSDK sdk = ZeusSDK.getInstance();
        // Posted to the main thread after one second, so the toast can be requested from
        // background threads.
        sdk.runOnMainThread(new ToastTask(tip), 1000L);
    }

    /**
     * Returns true whenever the feature is switched off. Otherwise group 1 is allowed and group 0
     * needs the skip flag. Group 3 is refused. Groups 4 and 5 are checked against the limits: with
     * a 16-17 config of 100 single and 400 monthly and 350 already paid, getSingleLimit gives 50,
     * so a payment of 60 is refused.
     */
    public static boolean checkPayAllowed(float pay) {

        boolean allowedOpenSwitch = UserManager.getInstance().isSwitchOn("openIndulgence");

        // The stored debug flag turns the check on even when the game switch is off or isYunbu is
        // true.
        boolean allowedDebugSwitch = ZeusStorageManager.getInstance().getBoolean("indulgence_pay_switch")
                || (switchEnabled && !ZeusSDK.getInstance().isYunbu());
        boolean isIndulgenceSwitch = allowedOpenSwitch && allowedDebugSwitch;
        if (!isIndulgenceSwitch) {
            return true;
        }

        int ageGroup = getAgeGroup();

        switch (ageGroup) {
            case 3:
            case 4:
            case 5:
                break;
            case 1:
                return true;
            case 0:
            default:
                if (!ZeusStorageManager.getInstance().getBoolean("real_name_certification_skip")) {
                    // Uncertified users without the skip flag are prompted to certify and the
                    // payment is refused.
                    showRealNameTip();
                    return false;
                }
                return true;
        }

        Context context = ZeusSDK.getInstance().getContext();
        // The format takes two arguments, an age bound and the message, filled in by the branches
        // below.
        String tipFormat = context.getResources().getString(context.getResources()
                .getIdentifier(
                        "zeus_indulgence_pay_content_juveniles",
                        "string", context.getPackageName()));

        String remainderAmountTip;

        float singleLimit = getSingleLimit();
        float monthlyLimit = getMonthlyLimit();
        float payAmountOfMonth = getPayAmountOfMonth();

        // For groups 4 and 5 both limits are zero or more, so only group 3 reaches the else
        // branch. When no config matches, both limits are 0 and any positive payment is refused.
        if ((ageGroup == 4 || ageGroup == 5)
                && singleLimit >= 0
                && monthlyLimit >= 0) {
            if (pay > singleLimit || pay + payAmountOfMonth > monthlyLimit) {
                if (ageGroup == 4) {
                    //￥50 ￥200
                    remainderAmountTip = "单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币，您当前无法进行付费操作";
                    tipFormat = String.format(tipFormat, "16", remainderAmountTip);
                } else {
                    //￥100 ￥400
                    remainderAmountTip = "单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币，您当前无法进行付费操作";
                    tipFormat = String.format(tipFormat, "18", remainderAmountTip);
                }
                showTip(tipFormat);
                return false;
            }
        } else {
            remainderAmountTip = "您当前不允许进行付费操作";
            tipFormat = String.format(tipFormat, "8", remainderAmountTip);
            showTip(tipFormat);
            return false;
        }

        return true;
    }

    public static void addPayAmount(float amount) {
        // Non-positive amounts are ignored. A stored total that is not positive is replaced rather
        // than added to.
        if (amount > 0) {
            String key = getPayAmountKey();
            float payAmount = ZeusCache.getInstance().getFloat(key);
            if (payAmount > 0) {
                payAmount += amount;
            } else {
                payAmount = amount;
            }
            ZeusCache.getInstance().saveFloat(key, payAmount);
        }
    }

    public static void showPayDialog(Activity activity, IndulgenceInfo indulgenceInfo, IndulgenceEndListener listener) {
        new PayConfirmDialog(activity, indulgenceInfo).setCallback(new PayCallback(listener, indulgenceInfo, activity)).show();
        // Raised after the dialog is shown; both RealNameCallback outcomes clear it.
        certifying = true;
    }

    /**
     * On success it records certification and the age, then posts a certification refresh. On
     * failure it either retries after 500 ms or posts the refresh, depending on the retry flag.
     */
    static class RealNameCallback implements OnRealNameCertificationListener {

        private boolean retry;

        RealNameCallback(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void onCertificationSuccess(int age) {
            certifying = false;
            LogUtils.d(TAG, "[onCertificationSuccess] " + age);

            RealNameManager.setCertified(true);

            // A negative age is not stored, so any previously stored age stays in place.
            if (age >= 0) {
                RealNameManager.setAge(age);
            }
            postCertificationCheck();
        }

        @Override
        public void onCertificationFailed(int errorCode) {
            certifying = false;
            LogUtils.d(TAG, "[onCertificationFailed] ");
            if (retry) {
                ZeusSDK sdk = ZeusSDK.getInstance();
                // Passes this callback along, so the retry keeps the same retry setting and will
                // retry again on another failure.
                sdk.runOnMainThread(new RetryCertificationTask(this), 500);
            } else {
                postCertificationCheck();
            }
        }
    }

    public static void showRealNameDialog(Activity activity, IndulgenceEndListener listener) {
        new RealNameDialog(activity, new EndCallbackListener(listener)).show();
    }

    /**
     * Builds the notice and hands it to setPendingInfo. forCertified selects the content for
     * certified users. locked also makes the dialog unclosable and shows the remaining minutes,
     * clamped at 0.
     */
    static void showNoticeDialog(boolean forCertified, boolean locked) {
        boolean certified = isCertified();
        boolean realNameEnabled = UserManager.getInstance().isRealNameEnabled();
        // The real-name button appears only for uncertified users while real-name is enabled; the
        // same flag adds the real-name tip in the not-certified branch.
        boolean showRealNameButton = !certified && realNameEnabled;
        IndulgenceInfo info = new IndulgenceInfo();
        info.setShowRealName(showRealNameButton);
        info.setAllowSkip(false);
        info.setClosable(closable);
        info.setNoticeUrl("https://cdn.example/docs/indulgence_notice.html");
        info.setSecondNoticeUrl("https://cdn.example/docs/indulgence_notice2.html");
        ZeusSDK sdk = ZeusSDK.getInstance();
        Context context = sdk.getContext();
        // Without a context the notice is still posted, carrying only its flags and notice pages.
        if (context != null) {
            if (forCertified) {
                String certificationContent = context.getResources().getString(context.getResources()
                        .getIdentifier("zeus_indulgence_time_section_content_certification",
                                "string", context.getPackageName()));
                info.setContent(certificationContent);
                if (locked) {
                    info.setTitle("未成年人防沉迷提示");
                    info.setClosable(false);
                    String tipFormat = context.getResources().getString(context.getResources()
                            .getIdentifier("zeus_indulgence_remainder_time_tips",
                                    "string", context.getPackageName()));

                    // With endTime at 21:00 and currentTime at 20:45:30, 870000 ms becomes 14
                    // minutes, because integer division drops the partial minute.
                    long remainderTime = (endTime - currentTime) / 1000 / 60;
                    info.setTips(String.format(tipFormat, remainderTime < 0 ? 0 : remainderTime));
                }
            } else {
                String certificationContent = context.getResources().getString(context.getResources()
                        .getIdentifier("zeus_indulgence_time_section_content_not_certification", "string",
                                context.getPackageName()));
                info.setContent(certificationContent);
                if (showRealNameButton) {
                    String tipFormat = context.getResources().getString(context.getResources()
                            .getIdentifier("zeus_indulgence_real_name_tips",
                                    "string", context.getPackageName()));
                    info.setTips(tipFormat);
                }
            }
        }
        setPendingInfo(info);
    }


    /**
     * Returns -1 for group 1, 0 when there is no allowance, or the matching config's single limit
     * capped by the month's remaining amount. The first config whose inclusive range contains the
     * age wins; ranges with a negative minimum, non-positive maximum or maximum below minimum are
     * skipped.
     */
    public static float getSingleLimit() {
        int ageGroup = getAgeGroup();
        switch (ageGroup) {
            case 4:
            case 5:
                int age = getAge();
                // An age of 0 or an unknown age gives no allowance.
                if (age <= 0) {
                    return 0;
                }

                List<AgePayConfig> configs = agePayConfigs;
                if (configs != null) {
                    AgePayConfig config = null;
                    for (AgePayConfig payConfig : configs) {
                        int ageRangeFrom = payConfig.getMinAge();
                        int ageRangeTo = payConfig.getMaxAge();
                        if (ageRangeFrom >= 0 && ageRangeTo > 0 && ageRangeTo >= ageRangeFrom
                                && (age >= ageRangeFrom && age <= ageRangeTo)) {
                            config = payConfig;
                            break;
                        }
                    }

                    if (config != null) {
                        int configSingleLimit = config.getSingleLimit();
                        // A configured single limit of 0 falls through to the final return of 0.
                        if (configSingleLimit > 0) {

                            float remainderAmountOfMonth = getRemainingMonthlyAmount();

                            // Example: single limit 100 with 30 left this month returns 30, so
                            // checkPayAllowed refuses any payment above what the month still
                            // allows.
                            return (float) configSingleLimit > remainderAmountOfMonth ?
                                    remainderAmountOfMonth : (float) configSingleLimit;
                        }
                    }
                }
                break;
            case 0:
            case 3:
            default:
                return 0;
            case 1:
                return -1;

        }

        return 0;
    }

    /**
     * When the monthly limit is positive the result is the unused part, clamped at 0 (limit 200,
     * paid 230 gives 0). Otherwise the limit passes through: -1 for adults, 0 when nothing is
     * allowed.
     */
    public static float getRemainingMonthlyAmount() {
        float payAmountOfMonth = getPayAmountOfMonth();
        float monthlyLimit = getMonthlyLimit();
        return monthlyLimit > 0
                ? (monthlyLimit > payAmountOfMonth ? (monthlyLimit - payAmountOfMonth) : 0)
                : monthlyLimit;
    }

    /**
     * Uses the same first-matching config selection as getSingleLimit. Returns -1 for group 1, the
     * configured positive monthly limit, or 0.
     */
    public static float getMonthlyLimit() {

        int ageGroup = getAgeGroup();
        switch (ageGroup) {
            case 4:
            case 5:
                break;
            case 0:
            case 3:
            default:
                return 0;
            case 1:
                return -1;

        }

        int age = getAge();
        if (age <= 0) {
            return 0;
        }

        List<AgePayConfig> configs = agePayConfigs;
        if (configs != null) {
            AgePayConfig config = null;
            for (AgePayConfig payConfig : configs) {
                int ageRangeFrom = payConfig.getMinAge();
                int ageRangeTo = payConfig.getMaxAge();
                if (ageRangeFrom >= 0 && ageRangeTo > 0 && ageRangeTo >= ageRangeFrom
                        && (age >= ageRangeFrom && age <= ageRangeTo)) {
                    config = payConfig;
                    break;
                }
            }

            if (config != null) {
                int configMonthlyLimit = config.getMonthlyLimit();
                if (configMonthlyLimit > 0) {
                    return configMonthlyLimit;
                }
            }
        }
        return 0;
    }

    /**
     * 获取定时检测间隔时间
     *
     * @return 成年或年龄未知返回-1，其余返回1小时(毫秒)
     */
    public static long getCheckInterval() {
        // Uncertified users and every minor group get the same one-hour interval.
        int ageGroup = getAgeGroup();
        if (ageGroup == 1) {
            return -1;
        }

        return 1 * 60 * 60 * 1000;
    }

    public static float getPayAmountOfMonth() {
        // Reads the total that addPayAmount keeps under the current month's key.
        String key = getPayAmountKey();
        float amount = ZeusCache.getInstance().getFloat(key);
        LogUtils.d(TAG, "[PayAmountOfMonth] " + amount);
        return amount;
    }

    /**
     * Switching on takes effect only while real-name is enabled, while switching off applies
     * unconditionally. Both outcomes are cached so init can restore them.
     */
    public static void setOpenSwitch(boolean isOpen) {
        if (isOpen) {
            boolean allowedSkip =
                    UserManager.getInstance().isRealNameEnabled();
            if (allowedSkip) {
                switchEnabled = true;
                ZeusCache.getInstance().saveBoolean("indulgence_open_switch", true);
            }
        } else {
            switchEnabled = false;
            ZeusCache.getInstance().saveBoolean("indulgence_open_switch", false);
        }
    }

    public static void init() {
        startTime = System.currentTimeMillis();
        currentTime = startTime;
        // Restores only when a value was stored; the string check tells a never-saved switch apart
        // from a saved false.
        if (!TextUtils.isEmpty(ZeusCache.getInstance().getString(
                "indulgence_open_switch"))) {
            switchEnabled = ZeusCache.getInstance().getBoolean(
                    "indulgence_open_switch");
        }
        // The startup check is posted before the tick timer starts. Neither is undone here;
        // stopAllTimers stops the timers.
        postStartupTask();
        startTickTimer();
        ActivityLifecycleManager.getInstance()
               .addActivityLifecycleListener(new ForegroundListener());
    }

    public static void postCertificationCheck() {
        ZeusSDK.getInstance().post(new CertificationRefreshTask());
    }

    public static void onForeground() {
        // Restarts the pay timer and posts a certification refresh.
        startPayTimer();
        postCertificationCheck();
    }


    public static void setForeground(boolean isForeground) {
        // Only a change from foreground to background reschedules the pay timer; the flag is
        // assigned after the comparison so the previous value is the one tested.
        if (foreground && !isForeground) {
            schedulePayTimer();
        }
        foreground = isForeground;
    }

    /**
     * Both the timer and the task are cancelled and nulled, so schedulePayTimer builds new ones.
     */
    private static void cancelPayTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    private static void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    /**
     * Only init restarts the tick timer. The pay timer comes back through onForeground or
     * setForeground.
     */
    public static void stopAllTimers() {
        cancelTickTimer();
        cancelPayTimer();
    }

    /**
     * 解析时间规则，并追加节假日日期区间规则
     */
    static void parseTimeRules(String rule) {
        // An empty or null string leaves the previous rules in place.
        if (!TextUtils.isEmpty(rule)) {
            try {
                JSONArray jsonArray = new JSONArray(rule);
                if (jsonArray.length() > 0) {
                    // The list is replaced before items are parsed, so a JSON error part way
                    // through keeps only the rules read up to that point.
                    timeRules = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJSONObject = jsonArray.getJSONObject(i);
                        if (itemJSONObject != null) {
                            String type = itemJSONObject.has("type") ? itemJSONObject.getString(
                                    "type") : null;
                            String ruleValue = itemJSONObject.has("days") ? itemJSONObject
                                    .getString("days") : null;
                            String timeRange = itemJSONObject.has("time") ? itemJSONObject
                                    .getString("time") : null;

                            // Items without type or days are skipped; a missing time is kept as
                            // null, which isPlayAllowed treats as no time limit.
                            if (!TextUtils.isEmpty(type)
                                    && !TextUtils.isEmpty(ruleValue)) {
                                TimeRule timeRule = new TimeRule();
                                timeRule.setType(type);
                                timeRule.setDays(ruleValue);
                                timeRule.setTime(timeRange);

                                timeRules.add(timeRule);
                            }
                        }
                    }

                    //日期区间
                    String holidayDate = ZeusStorageManager.getInstance().getString(
                            "holiday_date");

                    // Holidays are appended only when the JSON array was non-empty.
                    // "20250101-20250103, 20250501-20250505" becomes two dayrange rules, each
                    // trimmed and limited to 20:00-21:00.
                    if (!TextUtils.isEmpty(holidayDate)) {
                        String [] holidayDateRanges = holidayDate.trim().split(",");
                        if (holidayDateRanges != null && holidayDateRanges.length > 0) {
                            for (int i = 0; i < holidayDateRanges.length; i++) {
                                String item = holidayDateRanges[i];
                                if (!TextUtils.isEmpty(item) && item.contains("-")) {
                                    TimeRule timeRule = new TimeRule();
                                    timeRule.setType("dayrange");
                                    timeRule.setDays(item.trim());
                                    timeRule.setTime("20:00-21:00");
                                    timeRules.add(timeRule);
                                }
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each item needs an "age" range such as "8-15" and integer "everyTime" and "everyMonth"
     * fields. A missing key throws and leaves the partial list. Entries keep their order, so where
     * ranges overlap, the getters' first match picks the earlier entry.
     */
    static void parseAgeConfig(String rule) {
        if (!TextUtils.isEmpty(rule)) {
            try {
                JSONArray ruleJsonArray = new JSONArray(rule);
                if (ruleJsonArray.length() > 0) {
                    agePayConfigs = new ArrayList<>();
                    for (int i = 0; i < ruleJsonArray.length(); i++) {
                        JSONObject itemJSONObject = ruleJsonArray.getJSONObject(i);

                        String age = itemJSONObject.getString("age");
                        if (!TextUtils.isEmpty(age) && age.contains("-")) {
                            int singlePay = itemJSONObject.getInt("everyTime");
                            int monthlyPay = itemJSONObject.getInt("everyMonth");
                            AgePayConfig agePayConfig = new AgePayConfig();
                            agePayConfig.setSingleLimit(singlePay);
                            agePayConfig.setMonthlyLimit(monthlyPay);

                            String[] ageRangeArray = age.split("-");
                            if (ageRangeArray.length >= 2) {
                                if (NumberUtils.isNumber(ageRangeArray[0])) {
                                    agePayConfig
                                            .setMinAge(Integer.parseInt(ageRangeArray[0]));
                                }
                                if (NumberUtils.isNumber(ageRangeArray[1])) {
                                    agePayConfig
                                            .setMaxAge(Integer.parseInt(ageRangeArray[1]));
                                }
                                agePayConfigs.add(agePayConfig);
                            }
                        }
                    }
                    LogUtils.d(TAG, "[age pay config list] " + agePayConfigs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Evaluates the same switch as checkPayAllowed, but with the "indulgence_time_switch" debug
     * flag. The result is handed to TimeTipTask instead of ending the call early, and the task is
     * posted to the main thread after one second.
     */
    private static void postTimeTip(boolean certified, boolean locked) {

        boolean allowedOpenSwitch = UserManager.getInstance().isSwitchOn("openIndulgence");

        boolean allowedDebugSwitch = ZeusStorageManager.getInstance().getBoolean("indulgence_time_switch")
                || (switchEnabled && !ZeusSDK.getInstance().isYunbu());
        boolean isIndulgenceSwitch = allowedOpenSwitch && allowedDebugSwitch;
        ZeusSDK sdk = ZeusSDK.getInstance();
        sdk.runOnMainThread(new TimeTipTask(isIndulgenceSwitch, certified, locked), 1000L);
    }

    public interface IndulgenceEndListener {

        void OnIndulgenceEnd();
    }

    public interface TickListener {

        /**
         * 时间回调
         */
        void onTick(long elapsedMillis);

    }
}
