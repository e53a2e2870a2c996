package com.tencent.mars.xlog;

/**
 * Stand-in for Mars xlog's Log front end (the native file appender can't be had here). It passes
 * each line at or above the level set by appenderOpen to the implementation set by setLogImp,
 * which here writes to android.util.Log; no log file is written.
 */
public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** Where the lines go. */
    public interface LogImp {
        void log(int level, String tag, String msg);
    }

    private static LogImp logImp;
    private static int level = LEVEL_VERBOSE;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /** android.util.Log stands in for both the console and the file, so this changes nothing. */
    public static void setConsoleLogOpen(boolean open) {
    }

    /** Sets the lowest level written; the cache and log folders, prefix and days aren't used. */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        Log.level = level;
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    private static void write(int lineLevel, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null && lineLevel >= level) {
            imp.log(lineLevel, tag, msg);
        }
    }
}
