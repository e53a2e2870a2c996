package com.zalderen.family.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class DateUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void dayBoundsCoverTheWholeDayAndYesterdayIsOneCalendarDayBack() {
        long noon = at(2024, 3, 1, 12, 30);
        assertEquals(at(2024, 3, 1, 0, 0), DateUtils.getStartTimeOfDay(noon));
        assertEquals(at(2024, 3, 2, 0, 0) - 1, DateUtils.getEndTimeOfDay(noon));
        assertEquals(at(2024, 2, 29, 12, 30), DateUtils.getPreviousDayTimestamp(noon));
        assertEquals("20240229", DateUtils.timestampToDate(DateUtils.getPreviousDayTimestamp(noon), "yyyyMMdd"));
    }

    @Test
    public void monthBoundsAndMonthNumberFollowTheCalendar() {
        Date feb = new Date(at(2024, 2, 10, 8, 0));
        assertEquals(at(2024, 2, 1, 0, 0), DateUtils.getMonthStartTimestamp(feb));
        assertEquals(at(2024, 3, 1, 0, 0) - 1, DateUtils.getMonthEndTimestamp(feb));
        assertEquals(2, DateUtils.getMonthFromDate(feb));
        assertEquals("2024年2月", DateUtils.formatDate(feb, "yyyy年M月"));
    }

    @Test
    public void textConversionsAndUnparsableText() {
        assertEquals(at(2024, 3, 5, 6, 45), DateUtils.toTimestamp("2024-03-05 06:45:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0, DateUtils.toTimestamp(null, "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0, DateUtils.toTimestamp("--", "yyyy-MM-dd"));
        assertEquals("03月05日", DateUtils.formatDateString("2024-03-05", "yyyy-MM-dd", "MM月dd日"));
        assertEquals("--", DateUtils.formatDateString("--", "yyyy-MM-dd", "MM月dd日"));
    }

    @Test
    public void durationsShowUnpaddedHoursAndMinutes() {
        // FamilyDynamicAdapter looks for "7" and "30" in this text to enlarge them.
        assertEquals("7小时30分", DateUtils.formatTimeFromSeconds(27000));
        assertEquals("45分", DateUtils.formatTimeFromSeconds(2700));
        assertEquals("1小时5分钟", DateUtils.formatSeconds(3900));
    }
}
