/*
 * Hosts a sleep report. It reads a detect id, a user id and a push flag from the intent and shows
 * a SleepDayFragment built from them in the fragment container. Header icons open customer service
 * and share the report, passing the container view and the current time to ShareUtils.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivitySleepReportBinding;
import com.zalderen.family.fragment.SleepDayFragment;
import com.zalderen.family.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepReportActivity extends BaseActivity<ActivitySleepReportBinding> {
    private String detectId = "";
    private int userId;
    private boolean isPush;

    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected ActivitySleepReportBinding getViewBinding(LayoutInflater inflater) {
        return ActivitySleepReportBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("睡眠报告");

        addHeaderIcon(R.drawable.icon_service_white_bg, v -> gotoService());
        // The lambda reads userId when tapped, not when registered. It therefore sees the value
        // assigned from the intent below.
        addHeaderIcon(R.drawable.more_share, v -> ShareUtils.shareSleepReport(this, userId, System.currentTimeMillis(), binding.fragmentContainer));

        detectId = getIntent().getStringExtra("detectId");
        userId = getIntent().getIntExtra("userId", 0);
        isPush = getIntent().getBooleanExtra("isPush", false);
        // The fragment is placed only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it again would throw away the restored
        // instance.
        if (savedInstanceState == null) {
            SleepDayFragment dayFragment = SleepDayFragment.newInstance(detectId, userId, isPush);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(binding.fragmentContainer.getId(), dayFragment)
                    .commit();
        }
    }
}
