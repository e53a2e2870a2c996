package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for HMS Scan Kit's camera scanning screen: it shows nothing and at once returns the
 * code text in its intent (EXTRA_SCAN_TEXT, put there by ScanUtil) as an HmsScan under
 * "SCAN_RESULT" with RESULT_OK, or RESULT_CANCELED when there is no text.
 */
public class ScanActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "com.huawei.hms.scan.stand_in.TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(text)));
        }
        finish();
    }
}
