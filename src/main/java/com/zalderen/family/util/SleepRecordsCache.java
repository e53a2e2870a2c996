/*
 * Caches per-user, per-day lists of EcgReport under a key made of the user id, an underscore and
 * the timestamp's yyyyMMdd date, so every timestamp within one day maps to the same entry. Dates
 * equal to today are never stored, and get returns null for them. Both public methods are static
 * and synchronized, so they share the class lock.
 */
package com.zalderen.family.util;

import com.zalderen.family.bean.EcgReport;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SleepRecordsCache {


    private static final String DATE_PATTERN = "yyyyMMdd";
    private static final int MAX_CACHE_SIZE = 30;
    private static final Map<String, List<EcgReport>> CACHE = new LinkedHashMap<>();

    private SleepRecordsCache() {
    }

    public static synchronized List<EcgReport> get(int userId, long timestampMillis) {
        String date = DateUtils.formatDate(new Date(timestampMillis), DATE_PATTERN);
        if (isToday(date)) {
            return null;
        }
        return CACHE.get(buildKey(userId, date));
    }

    public static synchronized void put(int userId, long timestampMillis, List<EcgReport> reports) {
        String date = DateUtils.formatDate(new Date(timestampMillis), DATE_PATTERN);
        if (isToday(date)) {
            return;
        }
        String key = buildKey(userId, date);
        // The first list stored for a key is kept, and once 30 keys exist further new keys are not
        // stored; old entries are never evicted.
        if (CACHE.containsKey(key)) {
            return;
        }
        if (CACHE.size() >= MAX_CACHE_SIZE) {
            return;
        }
        CACHE.put(key, reports);
    }

    private static boolean isToday(String date) {
        return DateUtils.isToday(date, DATE_PATTERN);
    }

    private static String buildKey(int userId, String date) {
        return userId + "_" + date;
    }
}
