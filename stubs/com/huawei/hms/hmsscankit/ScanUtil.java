package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Stand-in for HMS Scan Kit's entry point (not served; the real one needs HMS Core and a camera).
 * startScan opens {@link ScanActivity}, which returns the code text that a run or a test gave
 * with {@link #setNextScanText} (one scan each) or, with none given, a cancelled scan. It can't
 * read an image, so the code types in the options aren't checked.
 */
public class ScanUtil {
    private static String nextScanText;

    /** The text the next scan reads; null makes it come back cancelled. */
    public static synchronized void setNextScanText(String text) {
        nextScanText = text;
    }

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanActivity.class);
        synchronized (ScanUtil.class) {
            if (nextScanText != null) {
                intent.putExtra(ScanActivity.EXTRA_SCAN_TEXT, nextScanText);
                nextScanText = null;
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
