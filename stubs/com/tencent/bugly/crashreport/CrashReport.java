package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report SDK (native, with report and upload threads; it can't run
 * on the JVM). It uploads nothing: it keeps the user, device and app settings the app gives it
 * and writes each reported exception to android.util.Log with them.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";

    private static String appId;
    private static String userId = "";
    private static String deviceId = "";
    private static String deviceModel = "";
    private static UserStrategy strategy;

    /** The app channel, version and device id sent with each report. */
    public static class UserStrategy {
        private final Context context;
        private String deviceId;
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug,
                                                    UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
        Log.i(TAG, "init " + appId + " (debug " + debug + ")");
    }

    public static synchronized void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static synchronized void setDeviceId(Context context, String deviceId) {
        CrashReport.deviceId = deviceId;
    }

    public static synchronized void setDeviceModel(Context context, String deviceModel) {
        CrashReport.deviceModel = deviceModel;
    }

    /** Reports a caught exception; before initCrashReport it is dropped, as nothing is set up. */
    public static synchronized void postCatchedException(Throwable throwable) {
        if (appId == null) {
            return;
        }
        Log.e(TAG, "caught exception (user " + userId + ", device " + deviceId + ", " + deviceModel
                + ", channel " + strategy.appChannel + ", version " + strategy.appVersion + ")", throwable);
    }
}
