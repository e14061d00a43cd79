/*
 * Checks DateHelper's week bucketing, day counts, start-time check and duration text using the
 * JVM's default calendar.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;

import org.junit.Test;

public class DateHelperTest {

    @Test
    public void aRunIsFiledUnderTheChartWeekOfItsMonday() {
        Calendar c = Calendar.getInstance();
        // getMondayLong gives seconds, so it is scaled to milliseconds; the day must be a Monday.
        c.setTimeInMillis(DateHelper.getMondayLong(0) * 1000);
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        c.add(Calendar.DAY_OF_YEAR, 6);
        c.set(Calendar.HOUR_OF_DAY, 23);
        // Sunday 23:00 of that week maps to the Monday's seconds divided down to whole days,
        // written as a string.
        assertEquals("" + DateHelper.getMondayLong(0) / 60 / 60 / 24, DateHelper.changeWeekType(c.getTime()));
    }

    @Test
    public void activityDaysCountBothEndsAndAnEndBeforeTheStartIsNegative() throws Exception {
        // 25 Feb to 6 Mar 2026 is 4 days of February plus 6 of March, 10 with both ends, even
        // though the end time is earlier in its day.
        assertEquals(10, (int) DateHelper.daysBetween("2026-02-25 08:00", "2026-03-06 07:00"));
        assertEquals(-1, DateHelper.days2Between("2026-03-06 08:00", "2026-03-05 09:00"));
    }

    @Test
    public void startTimesUnderTwoHoursAheadAreRefused() throws Exception {
        // One hour ahead, formatted to the minute.
        String soon = DateHelper.longToFormat(System.currentTimeMillis() + 60 * 60 * 1000, "yyyy-MM-dd HH:mm");
        assertFalse(DateHelper.isCheckStratTime(soon));
    }

    @Test
    public void durationsShowWithOrWithoutHours() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s; without hours the minutes run on to 62.
        assertEquals("01:02:05", DateHelper.secondsToStr(3725000, true, true));
        assertEquals("62:05", DateHelper.secondsToStr(3725000, false, true));
    }
}
