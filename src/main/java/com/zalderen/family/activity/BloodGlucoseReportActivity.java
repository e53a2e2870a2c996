package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zalderen.family.R;
import com.zalderen.family.adapter.NewViewPagerAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityBloodGlucoseReportBinding;
import com.zalderen.family.fragment.BloodGlucoseDayFragment;
import com.zalderen.family.fragment.BloodGlucoseWeekFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood glucose report with a day tab and a week tab over the same detectId.
 */
public class BloodGlucoseReportActivity extends BaseActivity<ActivityBloodGlucoseReportBinding> {
    public ImageView ivShare;
    private String detectId = "";
    private String userId = "";
    private boolean isPush;
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected ActivityBloodGlucoseReportBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityBloodGlucoseReportBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("动态血糖报告");
        ivShare = addHeaderIcon(R.drawable.more_share, v -> {

        });
        // If the extra is absent this becomes null, replacing the empty default.
        detectId = getIntent().getStringExtra("detectId");
        isPush = getIntent().getBooleanExtra("isPush", false);
        fragments.add(BloodGlucoseDayFragment.newInstance(detectId, userId, isPush));
        fragments.add(BloodGlucoseWeekFragment.newInstance(detectId, userId));
        NewViewPagerAdapter fragmentAdapter = new NewViewPagerAdapter(this, fragments);
        // Keeps both pages alive, so switching tabs does not recreate either fragment.
        binding.viewPager.setOffscreenPageLimit(2);
        // Swiping is off, so the tabs are the only way to change pages.
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setAdapter(fragmentAdapter);
        // Titles are matched by position and must follow the order of fragments: 0 is day, 1 is
        // week.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> {
            switch (position) {
                case 0: {
                    tab.setText("日");
                    break;
                }
                case 1: {
                    tab.setText("周");
                    break;
                }
            }
        }).attach();

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Called when a tab is selected
                int position = tab.getPosition();
                // Switch to the corresponding fragment
                binding.viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
