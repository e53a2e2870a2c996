package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityFaceDetectBinding;

/**
 * The face-scan capture screen, started by QuickScanActivity with the extra isFamilyTest. Only the
 * screen is here; the capture through the vitals SDK and the hand-over to DataAnalyseActivity are
 * the face-scan work's (J48).
 */
public class FaceDetectActivity extends BaseActivity<ActivityFaceDetectBinding> {
    @Override
    protected ActivityFaceDetectBinding getViewBinding(LayoutInflater inflater) {
        return ActivityFaceDetectBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.tvTitle.setText("面部检测");
    }
}
