/*
 * Holds the app-wide choice between the standard and care themes in a static field, loads it from
 * DataCache in init and saves it on each setTheme.
 */
package com.zalderen.family.util;

/**
 * 主题管理器：负责应用标准/关怀模式切换，并持久化用户偏好
 */
public class ThemeManager {
    public static final String THEME_KEY = "app_theme_mode";
    private static ThemeMode currentTheme = ThemeMode.STANDARD;

    public enum ThemeMode {
        STANDARD,
        CARE
    }

    public static void init() {
        String saved = DataCache.getInstance().getString(THEME_KEY, ThemeMode.STANDARD.name());
        // A missing key yields STANDARD; a stored string that is not a constant name makes valueOf
        // throw.
        currentTheme = ThemeMode.valueOf(saved);
    }

    public static ThemeMode getCurrentTheme() {
        return currentTheme;
    }

    public static void setTheme(ThemeMode mode) {
        currentTheme = mode;
        DataCache.getInstance().setString(THEME_KEY, mode.name());
    }

    public static boolean isCareMode() {
        return currentTheme == ThemeMode.CARE;
    }

    public static float getFontScale() {
        // Care mode enlarges text by 30%, for example 16 becomes 20.8.
        return isCareMode() ? 1.3f : 1.0f;
    }

    public static float getSpacingScale() {
        return isCareMode() ? 1.2f : 1.0f;
    }
}
