package com.zeus.core.impl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.stub.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The two helper rules the minors' limits rest on: week numbering of the "weekdays" time rules,
 * and the cache answering getString for a key saved as another type (the saved-switch test).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void weekRunsFromMondayOneToSundaySeven() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.JANUARY, 5, 12, 0); // a Sunday
        assertEquals(7, DateUtils.getWeek(calendar.getTimeInMillis()));
        calendar.set(2025, Calendar.JANUARY, 6, 12, 0); // a Monday
        assertEquals(1, DateUtils.getWeek(calendar.getTimeInMillis()));
        assertEquals(20250106, DateUtils.getDateOfYearMonthDay(calendar.getTimeInMillis()));
    }

    @Test
    public void cacheKeepsEveryValueAsText() {
        GameHarness.launch();
        ZeusCache cache = ZeusCache.getInstance();
        String key = "utils_rules_test_flag";
        cache.saveBoolean(key, false);
        assertEquals("false", cache.getString(key));
        assertFalse(cache.getBoolean(key));
        cache.saveFloat(key, 1.5f);
        assertEquals(1.5f, cache.getFloat(key), 0f);
        assertEquals(0, cache.getInt("utils_rules_test_missing"));
    }
}
