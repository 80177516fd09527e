package com.zeus.core.impl.utils;

import android.text.TextUtils;

import com.zeus.core.impl.network.HttpRequests;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. They use the device time zone and Locale.US digits.
 */
public class DateUtils {

    private static final String TAG = "com.zeus.core.impl.utils.DateUtils";

    private static final int TIMEOUT_MS = 5000;

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Server time in ms, read from the answer ({"data":{"time":ms}}) of a GET to the server_time URL.
     * Blocks the calling thread; 0 when the URL is not set, the request fails or the answer has no time.
     */
    public static long getCurrentNetTime() {
        String url = HttpRequests.getUrl("server_time");
        if (TextUtils.isEmpty(url)) {
            LogUtils.w(TAG, "[net time] server_time url is empty");
            return 0;
        }
        HttpURLConnection conn = null;
        try {
            // Both timeouts are 5 s, so a dead server blocks the caller for about 10 s at most
            // before the method gives 0.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            // An error status makes getInputStream throw, and the catch then returns 0.
            int code = conn.getResponseCode();
            String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // A body without a "data" object throws here and also ends in 0. A missing "time"
            // gives 0.
            long time = new JSONObject(body).optJSONObject("data").optLong("time", 0);
            LogUtils.d(TAG, "[net time] code=" + code + ", time=" + time);
            // Negative times are clamped to 0, so 0 is the only "unknown" value.
            return Math.max(time, 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "[net time error] ", e);
            return 0;
        } finally {
            if (conn != null) {
                // Runs on every path, including after an exception, so the connection is never
                // left open.
                conn.disconnect();
            }
        }
    }

    /**
     * The local calendar day of the given time as an int, e.g. 20250102.
     */
    public static int getDateOfYearMonthDay(long timeMillis) {
        // Locale.US keeps the digits ASCII, so parseInt cannot fail on locale digits.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis)));
    }

    /**
     * The local month of the given time, e.g. "202501".
     */
    public static String getDateStringOfYearMonth(long timeMillis) {
        return new SimpleDateFormat("yyyyMM", Locale.US).format(new Date(timeMillis));
    }

    /**
     * Day of the week of the given time: 1 = Monday .. 7 = Sunday.
     */
    public static int getWeek(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar counts Sunday = 1 .. Saturday = 7.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
