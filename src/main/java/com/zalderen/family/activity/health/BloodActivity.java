/*
 * Shows blood monitoring data for one user, by default the signed-in user or another one passed in
 * the intent, with day and month fragments inside a bottom sheet switched by two tabs. onCreate
 * configures the sheet, sets the title, builds the fragments and then asks the server whether the
 * signed-in user has authorized the monitoring device. The reply sets isAuthor and the status
 * label and, in the user's own view, whether the sheet opens fully. When the device is not
 * authorized, tapping the bind row, or arriving with an isDeviceBound extra, shows a dialog whose
 * confirm button opens an authorization page in the browser.
 */
package com.zalderen.family.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalderen.family.R;
import com.zalderen.family.activity.UseVideoManualActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityBloodBinding;
import com.zalderen.family.fragment.health.BloodDayFragment;
import com.zalderen.family.fragment.health.BloodMonthFragment;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.dialog.AlertBottomDialogBloodAuth;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.Date;
import java.util.HashMap;

public class BloodActivity extends BaseActivity<ActivityBloodBinding> {

    /**
     * Public; configured in initBottomSheet and changed again by the result of checkDevice.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Index 0 is the day fragment and index 1 the month fragment, matching the tab positions.
     */
    private Fragment[] fragments;
    /**
     * User whose data is shown; falls back to the signed-in user when the intent carries no
     * userId.
     */
    private int userId;
    /**
     * Millisecond timestamp passed to both fragments; defaults to the current time.
     */
    private long date;
    /**
     * Authorization state last reported by the server; it stays false until checkDevice succeeds,
     * so a tap on the bind row before then opens the dialog.
     */
    private boolean isAuthor;

    @Override
    protected ActivityBloodBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityBloodBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sizing part of initBottomSheet is posted and runs after layout, by which time the
        // userId it compares has been read below.
        initBottomSheet();
        binding.header.tvTitle.setText("血糖监测");
        userId = getIntent().getIntExtra("userId", DataCache.getInstance().getUserId());
        date = getIntent().getLongExtra("date", new Date().getTime());
        String userName = getIntent().getStringExtra("name");
        if (userId == DataCache.getInstance().getUserId()) {
            binding.header.tvTitle.setText("我的血糖监测");
        } else {
            // Names longer than five characters are cut to four plus "...": a six-character name
            // becomes its first four characters followed by "...".
            if (userName.length() > 5) {
                userName = userName.substring(0, 4) + "...";
            }
            binding.header.tvTitle.setText(userName + "的血糖监测");
        }
        addHeaderIcon(R.drawable.header_icon_kefu, v -> { gotoService(); });
        binding.llInstruction.setOnClickListener(v -> {
            Intent intent = new Intent(BloodActivity.this, UseVideoManualActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        });
        binding.llBind.setOnClickListener(v -> {
            // Once the device is authorized, the row does nothing.
            if (!isAuthor) {
                showDeviceDialog();
            }
        });
        // Fragments and tabs are set up before the network check, so they work while the loading
        // dialog is shown.
        initViewPager();
        checkDevice();
    }

    private void checkDevice() {
        showLoadDialog("加载中...");
        // The request sends the signed-in user's id, not userId, so the status reflects the
        // viewer's own authorization even when another user's data is shown.
        NetworkManager.getInstance().post("abodeapi/iot/user-device/check-user-device-authorized", new HashMap<String, Object>() {{
                    put("deviceTypeCode", "sino_ican_cgm");
                    put("userId",DataCache.getInstance().getUserId());
                }}, Boolean.class,
                new NetworkManager.ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Drops a reply that arrives after the activity is gone.
                        if (isDestroyed() || binding == null) return;
                        runOnUiThread(() -> {
                            isAuthor = result;
                            // The sheet state changes only in the own view; for another user,
                            // initBottomSheet already locks the sheet expanded.
                            if (userId == DataCache.getInstance().getUserId()) {
                                if (isAuthor) {
                                    // Skipping the collapsed state means an authorized user's
                                    // sheet does not stop at the peek height when dragged down.
                                    bottomSheetBehavior.setSkipCollapsed(true);
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                } else {
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            }
                            if (isAuthor) {
                                binding.tvBindStatus.setText("已授权");
                                binding.tvBindStatus.setTextColor(Color.parseColor("#71BD26"));
                            } else {
                                binding.tvBindStatus.setText("未授权");
                                binding.tvBindStatus.setTextColor(Color.parseColor("#D62C2C"));
                                // Only whether this extra is present matters; its value is never
                                // read.
                                String isDeviceBound = getIntent().getStringExtra("isDeviceBound");
                                if (isDeviceBound != null) {
                                    showDeviceDialog();
                                }
                            }
                            dismissLoadDialog();
                        });

                    }

                    @Override
                    public void onError(int code, String message) {
                        // On an error or failure the loading dialog is closed, the message is
                        // shown, and isAuthor keeps its previous value.
                        dismissLoadDialog();
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(error.getMessage());
                    }
                });
    }

    /**
     * Builds a new dialog on each call; confirming it opens the authorization page.
     */
    public void showDeviceDialog() {
        AlertBottomDialogBloodAuth dialog = new AlertBottomDialogBloodAuth(this);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAuthor();
            }
        }).show();
    }

    /**
     * The page gets the signed-in user's id as uniqueId, the phone number Base64-encoded through
     * AppUtil, and a redirect address for success, all joined into one query string.
     */
    private void gotoAuthor() {
        String phone = AppUtil.base64Encode(DataCache.getInstance().getUserPhone());
        String uniqueId = DataCache.getInstance().getUserId() + "";
        String url = "https://ican.sinocare.com/mobile/auth?appId="+"YOUR_APP_ID"+"&uniqueId="+uniqueId+"&redirectUrl=https://app.example/mobile/pages/snAuthor/successPage&phone="+phone;
        openBrowser(url);
    }

    private void initViewPager() {
        String defaultTab = getIntent().getStringExtra("defaultTab");
        // Any value other than "month" (case ignored), including a missing extra, selects the day
        // tab at index 0.
        int selectedTab = "month".equalsIgnoreCase(defaultTab) ? 1 : 0;

        // After recreation the fragment manager restores the fragments by tag, and reusing them
        // avoids adding a second pair on top.
        Fragment restoredDay = getSupportFragmentManager().findFragmentByTag("blood_day");
        Fragment restoredMonth = getSupportFragmentManager().findFragmentByTag("blood_month");
        FragmentTransaction transaction;
        if (restoredDay != null && restoredMonth != null) {
            fragments = new Fragment[] { restoredDay, restoredMonth };
            // Restored fragments keep their old hidden state, so the selected one is shown here
            // and the other is hidden below.
            transaction = getSupportFragmentManager().beginTransaction()
                    .show(fragments[selectedTab]);
        } else {
            fragments = new Fragment[] {
                    BloodDayFragment.newInstance(userId,date),
                    BloodMonthFragment.newInstance(userId,date),
            };

            transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragments[0], "blood_day")
                    .add(R.id.fragmentContainer, fragments[1], "blood_month");
        }

        if (selectedTab == 1) {
            transaction.hide(fragments[0]);
        } else {
            transaction.hide(fragments[1]);
        }
        transaction.commit();

        // Tabs are cleared first so that exactly two exist. The tab is selected before the
        // listener is attached, so that selection does not call switchFragment; the transaction
        // above already shows the right fragment.
        binding.tabLayout.removeAllTabs();

        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("日"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("月"));

        TabLayout.Tab tab = binding.tabLayout.getTabAt(
                selectedTab);
        if (tab != null) tab.select();

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Hides both fragments and shows the chosen one in a single transaction; position must be 0 or
     * 1.
     */
    private void switchFragment(int position) {
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[0])
                .hide(fragments[1])
                .show(fragments[position])
                .commit();
    }

    /**
     * Behavior flags apply at once, while sizes depend on measured views and are therefore set in
     * a run posted after layout.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.contentPanel);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setDraggable(true);
        bottomSheetBehavior.setFitToContents(true);

        binding.contentPanel.post(new Runnable() {
            @Override
            public void run() {
                int headerHeight = binding.header.getRoot().getHeight();
                int rootHeight = binding.main.getHeight();
                int topBarBottom = binding.headerTop.getBottom();
                ViewGroup.LayoutParams params = binding.contentPanel.getLayoutParams();
                // The sheet height is the root height minus the header: a 2000 px root with a 200
                // px header gives 1800 px, which is also the max height, reached at an expanded
                // offset of 200.
                int caculatedHeight = rootHeight - headerHeight;
                params.height = caculatedHeight;
                binding.contentPanel.setLayoutParams(params);

                // When collapsed, the sheet shows everything below the bottom edge of headerTop:
                // with a 2000 px root and headerTop ending at 600 px, 1400 px stay visible.
                bottomSheetBehavior.setPeekHeight(rootHeight - topBarBottom);
                bottomSheetBehavior.setExpandedOffset(headerHeight);
                bottomSheetBehavior.setMaxHeight(caculatedHeight);
                // The user's own view starts collapsed and stays draggable, while another user's
                // view is locked fully open.
                if (userId == DataCache.getInstance().getUserId()){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else {
                    bottomSheetBehavior.setDraggable(false);
                    bottomSheetBehavior.setSkipCollapsed(true);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * Returns true to the base-class hook for this screen.
     */
    @Override
    public boolean bottomEnableEdgeToEdge() {
        return true;
    }
}
