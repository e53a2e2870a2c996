package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK setup (served, but its obfuscated bytecode fails the JVM's
 * verifier, and it reports to Umeng's servers). It sends nothing: it keeps the app key and channel
 * it is given and logs each step to android.util.Log.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";

    private static String appKey;
    private static String channel;

    /** Before consent: only the key and channel are kept; nothing is collected. */
    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.d(TAG, "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.d(TAG, "init " + appKey + " " + channel + " device type " + deviceType);
    }
}
