package com.zalderen.family.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the device's time zone. Patterns are SimpleDateFormat patterns; months are
 * 1-based wherever a number is returned.
 */
public class DateUtils {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A value below 10^11 is seconds (the server's alert times), any other milliseconds. */
    public static String timestampToDate(long time, String pattern) {
        return formatDate(new Date(time < 100_000_000_000L ? time * 1000 : time), pattern);
    }

    /** Millis of the date text read with pattern; 0 when it does not parse. */
    public static long toTimestamp(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Re-formats date text; the text is returned as it is when it does not parse. */
    public static String formatDateString(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            return formatDate(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date), toPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String getCurrentDate() {
        return getCurrentDate(DAY_PATTERN);
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** Today in pattern. */
    public static String dateToString(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getYYYY_MM_DD(Date date) {
        return formatDate(date, DAY_PATTERN);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getYearFromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static int getMonthFromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH) + 1;
    }

    /** 00:00:00.000 of the millis' day. */
    public static long getStartTimeOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** 23:59:59.999 of the millis' day. */
    public static long getEndTimeOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getStartTimeOfDay(millis));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis() - 1;
    }

    /** The same time of day one calendar day earlier. */
    public static long getPreviousDayTimestamp(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTimeInMillis();
    }

    /** 00:00:00.000 of the first day of the date's month. */
    public static long getMonthStartTimestamp(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return getStartTimeOfDay(cal.getTimeInMillis());
    }

    /** 23:59:59.999 of the last day of the date's month. */
    public static long getMonthEndTimestamp(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMonthStartTimestamp(date));
        cal.add(Calendar.MONTH, 1);
        return cal.getTimeInMillis() - 1;
    }

    /** Whether the "yyyy-MM-dd" text is today. */
    public static boolean isToday(String date) {
        return isToday(date, DAY_PATTERN);
    }

    public static boolean isToday(String date, String pattern) {
        return getCurrentDate(pattern).equals(date);
    }

    /** Hours and minutes without padding, e.g. 27000 gives "7小时30分"; under an hour "30分". */
    public static String formatTimeFromSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分" : minutes + "分";
    }

    /** A stay or a sleep length, e.g. 3900 gives "1小时5分钟"; under an hour "5分钟". */
    public static String formatSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    /** A short length for map labels, e.g. 3900 gives "1小时5分"; under an hour "5分". */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分" : minutes + "分";
    }

    /** 早上好 before 12, 下午好 before 18, else 晚上好. */
    public static String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return "早上好";
        }
        return hour < 18 ? "下午好" : "晚上好";
    }
}
