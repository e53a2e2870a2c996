/*
 * Shows a sleep-monitoring screen with day and month pages inside a draggable bottom sheet, plus a
 * row showing whether a device is bound. onCreate builds the sheet, pager and tabs, then fetches
 * the device list for the cached user id; requestDevice and bindDevice both store deviceNo and
 * then call updateView. The content panel starts fully transparent and becomes visible only after
 * a child page reports its first month data through notifyMonthDataLoaded, which also chooses the
 * sheet's starting state once. Child fragments can subscribe to sheet state changes and can ask
 * the activity to jump to a given day.
 */
package com.zalderen.family.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.UseVideoManualActivity;
import com.zalderen.family.adapter.NewViewPagerAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.databinding.ActivitySleepNewBinding;
import com.zalderen.family.fragment.SleepDayNewFragment;
import com.zalderen.family.fragment.SleepMonthFragment;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.ScanHelper;
import com.zalderen.family.view.dialog.AlertBottomDialogSleepBind;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepNewActivity extends BaseActivity<ActivitySleepNewBinding> {

    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Listeners added by child pages, notified in the order they were added from the sheet
     * callback in initBottomSheet.
     */
    private final List<OnBottomSheetStateChangeListener> stateChangeListeners = new ArrayList<>();

    /**
     * 底部面板是否已决策初始状态（仅在收到月度数据后首次决策，避免月切换重复跳变）
     */
    private boolean initialSheetStateDecided = false;

    /**
     * Adds a listener at most once, so adding the same instance again does nothing. If the sheet
     * behavior already exists, the new listener gets the current state right away and does not
     * have to wait for the next change.
     */
    public void addBottomSheetStateChangeListener(OnBottomSheetStateChangeListener listener) {
        if (!stateChangeListeners.contains(listener)) {
            stateChangeListeners.add(listener);
            // 如果底部面板已经初始化，立即通知当前状态
            if (bottomSheetBehavior != null) {
                listener.onStateChanged(bottomSheetBehavior.getState());
            }
        }
    }

    public void removeBottomSheetStateChangeListener(OnBottomSheetStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }

    public interface OnBottomSheetStateChangeListener {
        void onStateChanged(int newState);
    }

    /**
     * Index 0 is the day page and index 1 the month page; the tab labels, the month default tab
     * and switchToDayTab all rely on this order.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Initial day in milliseconds, taken from the "date" extra or the current time when the extra
     * is absent.
     */
    private long date;

    private int userId;

    /**
     * True when the viewed userId equals the cached user id. It decides whether the sheet can be
     * dragged, which title is shown, whether the bind status is shown and whether the first month
     * report may collapse the sheet.
     */
    private boolean isMe;

    /** tab 名称常量（用于 startActivity 传入 EXTRA_DEFAULT_TAB） */
    public static final String TAB_DAY = "day";
    public static final String TAB_MONTH = "month";

    /** Intent Extra：默认选中的 tab 名称 */
    public static final String EXTRA_DEFAULT_TAB = "defaultTab";

    @Override
    protected ActivitySleepNewBinding getViewBinding(LayoutInflater inflater) {
        return ActivitySleepNewBinding.inflate(inflater);
    }

    /**
     * An empty value means no device is bound; the bind row opens the binding dialog only in that
     * case.
     */
    private String deviceNo = "";
    private String deviceTypeCode = "qingling_radar_sleep";

    /**
     * Stays null until the dialog's confirm button is tapped, so onActivityResult ignores every
     * result before then.
     */
    private ScanHelper mScanHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先将内容区设为完全透明，待面板状态决策后由 revealContentPanel 淡入
        binding.contentPanel.setAlpha(0f);

        // Must run first because the lines below use bottomSheetBehavior. Its posted layout task
        // runs later and replaces the 400dp peek height set on the next line.
        initBottomSheet();
        BottomSheetBehavior.from(binding.contentPanel).setPeekHeight(AppUtil.dip2px(this, 400));
        userId = getIntent().getIntExtra("userId", DataCache.getInstance().getUserId());
        isMe = userId == DataCache.getInstance().getUserId();
        // Only the owner can drag the sheet. For other users the callback also pushes the sheet
        // back to expanded if it ever collapses.
        bottomSheetBehavior.setDraggable(isMe);
        date = getIntent().getLongExtra("date", new Date().getTime());
        String name = getIntent().getStringExtra("name");
        if (isMe) {
            binding.header.tvTitle.setText("我的睡眠监测");
        } else {
            String shortName = name;
            // Names longer than five characters are cut to four characters plus "...". A
            // seven-character name shows its first four characters and the ellipsis, while a
            // five-character name stays whole.
            if (name.length() > 5) {
                shortName = name.substring(0, 4) + "...";
            }
            binding.header.tvTitle.setText(shortName + "的睡眠监测");
        }

        addHeaderIcon(R.drawable.header_icon_kefu, v -> gotoService());

        binding.llInstruction.setOnClickListener(v -> {

            Intent intent = new Intent(this, UseVideoManualActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);

        });

        binding.llBind.setOnClickListener(v -> {
            // Taps do nothing once a device number is known.
            if (deviceNo.isEmpty()) {
                showDeviceDialog();
            }
        });

        // 初始化 ViewPager2 和 Fragments
        fragments.add(SleepDayNewFragment.newInstance(userId, date));
        fragments.add(SleepMonthFragment.newInstance(userId, date));

        // 使用 NewViewPagerAdapter
        NewViewPagerAdapter adapter = new NewViewPagerAdapter(this, fragments);
        // A limit of 2 keeps both pages alive, so the month page is created and loads even while
        // the day tab is shown.
        binding.viewPager.setOffscreenPageLimit(2); // 预加载所有页面
        binding.viewPager.setAdapter(adapter);

        // 禁用 ViewPager2 内部 RecyclerView 的嵌套滚动，避免与面板滚动冲突
        View recyclerView = binding.viewPager.getChildAt(0);
        // The first child of a ViewPager2 is its internal RecyclerView. Turning off its nested
        // scrolling keeps the pager from taking over the sheet's vertical drag.
        if (recyclerView instanceof RecyclerView) {
            recyclerView.setNestedScrollingEnabled(false);
        }

        // 绑定 TabLayout
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> {
                    switch (position) {
                        case 0: tab.setText("日"); break;
                        case 1: tab.setText("月"); break;
                    }
                }).attach();

        // 从外部跳转时，只切换 tab/页面；数据加载由 Fragment 自行管理
        String defaultTab = getIntent().getStringExtra(EXTRA_DEFAULT_TAB);
        // Switches without animation before the tab listener below is added, so this first switch
        // does not trigger that listener's smooth scroll.
        if (TAB_MONTH.equals(defaultTab)) {
            binding.viewPager.setCurrentItem(1, false);
        }

        // Tab 选中时切换对应页面
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The result of this request sets the bind status through updateView.
        requestDevice();
    }
    /**
     * 外部请求切换到日 tab 并指定查看某一天。
     * <p>
     * 此方法只负责 UI 切换和参数传递，实际的数据加载由 {@link SleepDayNewFragment#refreshWithDate}
     * 内部完成。
     */
    public void switchToDayTab(long date, String name) {
        // viewPager 与 tabLayout 通过 TabLayoutMediator 联动，无需手动调用 tab.select()
        binding.viewPager.setCurrentItem(0, false);
        // Slot 0 holds the day fragment; the instanceof check skips the refresh if the slot holds
        // anything else.
        Fragment fragment = fragments.get(0);
        if (fragment instanceof SleepDayNewFragment) {
            ((SleepDayNewFragment) fragment).refreshWithDate(date, name);
        }
    }

    private void requestDevice() {


        NetworkManager networkManager = NetworkManager.getInstance();

        // 准备请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("deviceTypeCode", "qingling_radar_sleep");
        params.put("userId", DataCache.getInstance().getUserId());
        // 显示加载对话框
        showLoadDialog("加载中...");

        // 调用网络请求方法
        networkManager.postList("abodeapi/iot/user-device/get-user-device-list", params, DeviceInfo.class,
                new NetworkManager.ApiCallback<List<DeviceInfo>>() {
                    @Override
                    public void onSuccess(List<DeviceInfo> response) {
                        // Moves to the main thread before touching views and deviceNo.
                        runOnUiThread(() -> {
                            dismissLoadDialog();
                            // Only the first device in the list is used. A null or empty list
                            // leaves deviceNo empty, so updateView shows the unbound state.
                            if (response != null && !response.isEmpty()) {
                                DeviceInfo deviceInfo = response.get(0);
                                deviceNo = deviceInfo.getDeviceSn();

                            }

                            updateView();

                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors only close the dialog and show the message. updateView is not
                        // called, so the bind status keeps whatever it showed before.
                        dismissLoadDialog();
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(throwable.getMessage());
                    }
                });
    }

    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.contentPanel);
        bottomSheetBehavior.setHideable(false); // 禁止隐藏
        bottomSheetBehavior.setDraggable(true); // 允许拖动
        bottomSheetBehavior.setFitToContents(true); // 适配内容高度

        // 在view布局完成后设置高度
        binding.contentPanel.post(() -> {

            int headerHeight = binding.header.getRoot().getHeight();
            int mainHeight = binding.main.getHeight();

            int headerTopBottom = binding.headerTop.getBottom();

            // 1. 设置BottomSheet高度
            ViewGroup.LayoutParams params = binding.contentPanel.getLayoutParams();
            // Example: a 2000px main container and a 200px header give an 1800px sheet. An
            // expanded offset of 200 then puts the sheet's top just under the header, and a max
            // height of 1800 keeps it from growing past that.
            params.height = mainHeight - headerHeight; // 主容器高度 - Header高度


            binding.contentPanel.setLayoutParams(params);

            // 设置BottomSheet的初始状态
            bottomSheetBehavior.setPeekHeight(mainHeight - headerTopBottom);
            bottomSheetBehavior.setExpandedOffset(headerHeight); // 展开时距离顶部的偏移量
            bottomSheetBehavior.setMaxHeight(params.height); // 最大高度为BottomSheet的高度


            // Starts expanded; notifyMonthDataLoaded may later collapse it for the owner.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // 监听BottomSheet状态变化
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When viewing another user, a collapse is undone at once and listeners are not
                // told about it; they receive the expanded state that follows.
                if (!isMe && newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {

                    // 通知所有监听者
                    for (OnBottomSheetStateChangeListener listener : stateChangeListeners) {
                        listener.onStateChanged(newState);
                    }
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    public void showDeviceDialog() {

        new AlertBottomDialogSleepBind(this).setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is created on each confirm and replaces any earlier one that
                // onActivityResult would have used.
                mScanHelper = new ScanHelper(SleepNewActivity.this);
                mScanHelper.setScanListener(new ScanHelper.OnScanResultListener() {
                    @Override
                    public void onScanSuccess(HmsScan result) {
                        // The raw scanned text is sent unchanged as the device serial.
                        String deviceNo = result.getOriginalValue();
                        bindDevice(deviceNo);

                    }

                    @Override
                    public void onScanCancel() {

                    }
                });
                mScanHelper.startScan();
            }
        }).show();

    }


    private void bindDevice(String deviceNo) {
        NetworkManager networkManager = NetworkManager.getInstance();

        // 准备请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("deviceSn", deviceNo);
        // Uses the field's type code, together with the cached user id rather than the viewed
        // userId.
        params.put("deviceTypeCode", deviceTypeCode);
        params.put("userId", DataCache.getInstance().getUserId());
        // 显示加载对话框
        showLoadDialog("处理中...");

        // 调用网络请求方法
        networkManager.post("abodeapi/iot/user-device/bind-user-device", params, DeviceInfo.class, new NetworkManager.ApiCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo response) {
                runOnUiThread(() -> {
                    dismissLoadDialog();

                    // The parameter shadows the field, so the qualified name is needed here. The
                    // field changes only after the server accepts the binding.
                    SleepNewActivity.this.deviceNo = deviceNo;
                    updateView();
                    AppUtil.toastMessage("设备绑定成功");
                });


            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * 供子 Fragment 在"月数据加载完成"时调用。
     *
     * <p>本方法只会生效一次：
     * <ul>
     *   <li>{@code initialSheetStateDecided} 首次为 false；首次调用本方法后置为 true</li>
     *   <li>之后因为有此标志位守护，本方法一律早返回，不会再设置 BottomSheet 状态</li>
     * </ul>
     *
     * <p>语义固定（仅当查看的是自己时）：</p>
     * <ul>
     *   <li>{@code hasData == true}  → 展开底部面板 {@link BottomSheetBehavior#STATE_EXPANDED}；</li>
     *   <li>{@code hasData == false} → 折叠底部面板 {@link BottomSheetBehavior#STATE_COLLAPSED}。</li>
     * </ul>
     *
     * @param hasData 首次月数据是否有数据
     */
    public void notifyMonthDataLoaded(boolean hasData) {
        // 仅在首次决策：之后的调用不再改变面板状态
        if (initialSheetStateDecided) return;
        // The flag is set before any state change, so a call made while viewing another user also
        // uses up the single decision.
        initialSheetStateDecided = true;
        // For other users the sheet is left alone here; updateView and the sheet callback keep it
        // expanded.
        if (isMe && bottomSheetBehavior != null) {
            // 有数据：展开底部面板；无数据：折叠底部面板
            bottomSheetBehavior.setState(hasData ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
        }
        // 面板状态已决策，稍等布局完成后再淡入内容区
        revealContentPanel();
    }

    /**
     * 淡入显示内容区。
     *
     * <p>延迟 100ms 后将 alpha 设为 1，等待布局稳定，避免初次进入时看到布局跳变。</p>
     */
    private void revealContentPanel() {
        // The 100ms delay lets the sheet settle into its chosen state before the panel appears.
        // The null check covers binding being gone by the time the delayed task runs.
        binding.contentPanel.postDelayed(() -> {
            if (binding != null) {
                binding.contentPanel.setAlpha(1f);
            }
        }, 100);
    }

    /**
     * 更新设备绑定状态 UI。
     *
     * <p>查看自己时同步绑定状态；查看他人时将面板展开。</p>
     */
    private void updateView() {
        if (isMe) {

            if (deviceNo == null || deviceNo.isEmpty()) {
                binding.tvBindStatus.setText("未绑定");
                binding.tvBindStatus.setTextColor(Color.parseColor("#D62C2C"));
                // An unbound result opens the binding dialog automatically only when the launching
                // intent carries an "isDeviceBound" extra, whatever its value.
                if (getIntent().getStringExtra("isDeviceBound") != null) {
                    showDeviceDialog();
                }

            } else {
                binding.tvBindStatus.setText("已绑定");
                binding.tvBindStatus.setTextColor(Color.parseColor("#71BD26"));
            }
        } else {
            // The viewed user's sheet is forced open.
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        // 若面板状态已由首次月数据决策，本次 UI 更新后同样淡入内容区
        if (initialSheetStateDecided) {
            // Before the first month report this is skipped, so the panel stays transparent until
            // notifyMonthDataLoaded reveals it.
            revealContentPanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将扫码结果交给 ScanHelper 处理
        if (mScanHelper != null) {
            // Every request code is forwarded without filtering.
            mScanHelper.dispatchScanResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean bottomEnableEdgeToEdge() {
        // Returns true for the base class's edge-to-edge hook.
        return true;
    }
}
