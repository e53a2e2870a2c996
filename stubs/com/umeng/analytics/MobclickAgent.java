package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's page statistics (see UMConfigure): it uploads nothing; page starts and
 * ends, in the collection mode the app sets, go to android.util.Log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        Log.d(TAG, pageMode + " page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, pageMode + " page end " + page);
    }

    /** Called before the process ends: nothing is pending here. */
    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }
}
