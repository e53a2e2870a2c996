package com.tencent.mars.xlog;

/**
 * Stand-in for Mars xlog's native log writer: writes each line to android.util.Log.
 */
public class Xlog implements Log.LogImp {
    @Override
    public void log(int level, String tag, String msg) {
        int priority;
        switch (level) {
            case Log.LEVEL_VERBOSE: priority = android.util.Log.VERBOSE; break;
            case Log.LEVEL_DEBUG: priority = android.util.Log.DEBUG; break;
            case Log.LEVEL_INFO: priority = android.util.Log.INFO; break;
            case Log.LEVEL_WARNING: priority = android.util.Log.WARN; break;
            default: priority = android.util.Log.ERROR; break;
        }
        android.util.Log.println(priority, tag, msg);
    }
}
