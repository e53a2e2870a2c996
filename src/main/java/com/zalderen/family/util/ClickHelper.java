/*
 * Debounces clicks app-wide with one shared timestamp. A call within interval ms of the last
 * accepted click returns true and leaves the timestamp alone. Otherwise it records the current
 * time and returns false.
 */
package com.zalderen.family.util;

public class ClickHelper {
    private static long lastClickTime;
    private static long timeInterval=500;
    public static boolean isFastClick() {
        return isFastClick(timeInterval);
    }

    public static boolean isFastClick(long interval) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < interval) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }
}
