/*
 * Checks DateUtils week numbering, Monday 1 to Sunday 7, and the yyyyMMdd date number.
 */
package com.zeus.core.impl.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The week numbering that the minors' "weekdays" time rules rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void weekRunsFromMondayOneToSundaySeven() {
        // Noon keeps each date well away from midnight. Seconds and milliseconds keep their
        // current values, which cannot move the date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.JANUARY, 5, 12, 0); // a Sunday
        assertEquals(7, DateUtils.getWeek(calendar.getTimeInMillis()));
        calendar.set(2025, Calendar.JANUARY, 6, 12, 0); // a Monday
        assertEquals(1, DateUtils.getWeek(calendar.getTimeInMillis()));
        assertEquals(20250106, DateUtils.getDateOfYearMonthDay(calendar.getTimeInMillis()));
    }
}
