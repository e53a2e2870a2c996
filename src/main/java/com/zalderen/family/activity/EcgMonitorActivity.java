package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityEcgMonitorBinding;

/**
 * The ECG measuring screen, started by EcgActivity with the extras detection_mode, device_mac and
 * ble_connected. Only the screen is here; the measurement with the card and the hand-over to
 * EcgDataAnalyseActivity are the ECG work's (J53).
 */
public class EcgMonitorActivity extends BaseActivity<ActivityEcgMonitorBinding> {
    @Override
    protected ActivityEcgMonitorBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEcgMonitorBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.tvTitle.setText("心电监测");
    }
}
