package com.zalderen.family.util;

import android.app.Activity;
import android.content.Intent;

import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanHelper {
    private static final int REQUEST_SCAN_CODE = 101;

    public interface OnScanResultListener {
        void onScanSuccess(HmsScan result);
        void onScanCancel();
    }

    private final Activity mActivity;
    private OnScanResultListener mListener;

    public ScanHelper(Activity activity) {
        mActivity = activity;
    }


    public ScanHelper setScanListener(OnScanResultListener listener) {
        mListener = listener;
        return this;
    }


    public void startScan() {
        // 8191：所有码制类型
        startScan(8191);
    }


    public void startScan(int scanMode) {
        XXPermissions.with(mActivity)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getReadMediaImagesPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request((grantedList, deniedList) -> {
                    if (deniedList.isEmpty()) {
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                                .setHmsScanTypes(scanMode)
                                .create();
                        ScanUtil.startScan(mActivity, REQUEST_SCAN_CODE, options);
                    }
                });
    }


    public void dispatchScanResult(int requestCode, int resultCode, Intent data) {
        if (mListener == null) return;

        if (requestCode == REQUEST_SCAN_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                HmsScan result = data.getParcelableExtra("SCAN_RESULT");
                if (result != null) {
                    mListener.onScanSuccess(result);
                } else {
                    mListener.onScanCancel();
                }
            } else {
                mListener.onScanCancel();
            }
        }
    }
}
