/*
 * Checks HuRunUtils' time and pace text, the pace string round trip, Monday-based week numbering
 * across a year end and parsing of a bounds string.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrabex.data.PeiSuList_From_String;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HuRunUtilsTest {

    @Test
    public void secondsShowAsClockAndPace() {
        // 3725 s is 01:02:05; 330 s shows as 5'30" and as 5.5 minutes.
        assertEquals("01:02:05", HuRunUtils.sedToTime(3725L));
        assertEquals("5'30\"", HuRunUtils.sedToPace(330L));
        assertEquals(5.5, HuRunUtils.getPsToTime(330), 1e-9);
    }

    @Test
    public void paceStringIsReadBackBySplits() {
        // The splits and the current pace are written as one string and read back by
        // PeiSuList_From_String.
        String s = HuRunUtils.getPeiSuString(new ArrayList<Double>(Arrays.asList(5.5, 6.0)), 5.8);
        PeiSuList_From_String read = new PeiSuList_From_String(s);
        assertEquals(Arrays.asList(5.5, 6.0), read.myPeiSuList);
        assertEquals(5.8, read.nowPeiSu, 1e-9);
    }

    @Test
    public void weeksStartOnMondayAndMayBelongToThePreviousYear() {
        // 1 Jan 2026 is a Thursday, so its Monday week is week 1 of 2026; 1 Jan 2027 is a Friday,
        // so it falls in week 53 of 2026.
        assertArrayEquals(new int[]{2026, 1},
                HuRunUtils.getCustomYearAndWeek(new GregorianCalendar(2026, Calendar.JANUARY, 1).getTime(), Calendar.MONDAY));
        assertArrayEquals(new int[]{2026, 53},
                HuRunUtils.getCustomYearAndWeek(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime(), Calendar.MONDAY));
    }

    @Test
    public void boundsStringReadsInItsOrderAndBadTextGivesNull() {
        // Four values come back in the given order; one unparsable part makes the whole result
        // null.
        assertArrayEquals(new Double[]{121.5, 121.4, 31.3, 31.2}, HuRunUtils.getMaxLatLng("121.5,121.4,31.3,31.2"));
        assertNull(HuRunUtils.getMaxLatLng("121.5,x,31.3,31.2"));
    }
}
