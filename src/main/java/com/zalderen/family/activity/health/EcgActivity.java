/*
 * Runs the ECG page for one user: a title and button text that depend on whether the page is the
 * logged-in user's own, day and month history fragments switched by tabs inside a bottom sheet,
 * and a device row that mirrors the shared EcgDeviceManager state. On entry it silently reconnects
 * a card, by saved MAC or by scanning and taking the first device found, while user taps go
 * through a BleDeviceDialogFragment fed by BleConnectionController callbacks. Four boolean flags
 * decide how each callback is handled, and both connection starters stop for a permission request
 * whose grant callback resumes the pending path. Starting a measurement may first show a one-time
 * calibration prompt, then opens EcgMonitorActivity with mode and device extras; onDestroy
 * releases the listener, the active BleManager and the controller.
 */
package com.zalderen.family.activity.health;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalderen.family.R;
import com.zalderen.family.activity.EcgMonitorActivity;
import com.zalderen.family.activity.UseVideoManualActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityEcgBinding;
import com.zalderen.family.fragment.health.EcgDayFragment;
import com.zalderen.family.fragment.health.EcgMonthFragment;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.dialog.AlertBottomDialog;
import com.zalderen.family.view.dialog.AlertBottomDialogEcgConnect;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.lorletro.fitcard.BleConnectionController;
import com.lorletro.fitcard.BleDeviceDialogFragment;
import com.lorletro.fitcard.BleDeviceInfo;
import com.lorletro.fitcard.BleManager;
import com.lorletro.fitcard.EcgDeviceManager;

import java.util.Date;
import java.util.List;

public class EcgActivity extends BaseActivity<ActivityEcgBinding>
        implements BleConnectionController.ConnectionStateListener,
        BleDeviceDialogFragment.DialogActionListener,
        EcgDeviceManager.DeviceStateListener {
    /**
     * Public so other code can reach the sheet; it is created in initBottomSheet and configured
     * once the layout has been measured.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;

    private BleConnectionController controller;
    private BleDeviceDialogFragment dialog;
    /**
     * onRequestPermissionsResult acts only on results carrying this request code.
     */
    private static final int PERMISSION_REQUEST = 100;
    /** 设备列表是否由设备区域点击打开 */
    private boolean isDeviceDialogMode = false;
    /**
     * Set before the first silent connection so that, if permissions are missing, the grant
     * callback resumes the silent reconnect instead of opening the dialog.
     */
    private boolean autoConnectPending = false;
    /**
     * When true, a successful connection closes the dialog and goes straight to the measurement
     * page; onDialogDismiss clears it.
     */
    private boolean navigateAfterConnect = false;
    /**
     * While true, controller callbacks skip the dialog: state updates are ignored and the first
     * scanned device is connected automatically.
     */
    private boolean isSilentConnecting = false;
    /**
     * Defaults to the cached user id when the intent has no "userId", which makes the page count
     * as the user's own.
     */
    private int userId;
    private long date;

    // 日/月 标签页
    private Fragment[] fragments;
    /**
     * Either "standard" or "family"; set by the two test buttons and sent to the monitor page as
     * "detection_mode".
     */
    private String detectionMode = "standard";

    @Override
    protected ActivityEcgBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEcgBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBottomSheet();
        // The date falls back to the current time in milliseconds and is passed to both history
        // fragments.
        userId = getIntent().getIntExtra("userId", DataCache.getInstance().getUserId());
        date = getIntent().getLongExtra("date", new Date().getTime());

        String name = getIntent().getStringExtra("name");
        if (userId == DataCache.getInstance().getUserId()) {
            binding.header.tvTitle.setText("我的心电监测");
        } else {
            // Names longer than five characters keep their first four plus "...", so "ABCDEFG"
            // shows as "ABCD..."; a five-character name is left whole.
            if (name.length() > 5) {
                name = name.substring(0, 4) + "...";
            }
            binding.header.tvTitle.setText(name + "的心电监测");
        }
        if (userId == DataCache.getInstance().getUserId()) {
            binding.tvTestDesc.setText("点击开始监测");
        } else {
            binding.tvTestDesc.setText("点击测测我的");
        }

        addHeaderIcon(R.drawable.header_icon_kefu, v -> gotoService());

        // Reads back the last connected card for the silent reconnect below.
        EcgDeviceManager.getInstance().init(this);
        // The listener is removed again in closeBluetooth, because the manager is a singleton that
        // outlives this page.
        EcgDeviceManager.getInstance().addListener(this);
        controller = new BleConnectionController(this);
        controller.setListener(this);
        refreshDeviceSection();

        // 页面进入即静默回连已连过的设备，不弹出连接列表
        if (!EcgDeviceManager.getInstance().isConnected()) {
            // Marked before the call because startSilentConnection returns early while permissions
            // are missing.
            autoConnectPending = true;
            startSilentConnection();
        }

        initListener();
        initViewPager();
    }

    private void initListener() {
        // Tapping either the device row or its status text opens the device list in dialog mode.
        binding.llBind.setOnClickListener(v -> {
            showDeviceDialog();
        });
        binding.tvBindStatus.setOnClickListener(v -> {
            showDeviceDialog();
        });
        binding.llInstruction.setOnClickListener(v -> {
            Intent i = new Intent(this, UseVideoManualActivity.class);
            i.putExtra("type", 2);
            startActivity(i);
        });
        binding.llTest.setOnClickListener(v -> {
            detectionMode = "standard";
            gotoDetectCheck();
        });
        binding.tvFriendTest.setOnClickListener(v -> {
            new AlertBottomDialog(this)
                    .setMessage("亲友测模式下，本次测量的健康数据仅作实时展示，不会计入或影响您的个人健康档案。")
                    .setConfirmClickListener("开始亲友测", v1 -> {
                        // Family mode is set only after the user confirms the notice; cancelling
                        // leaves the previous mode.
                        detectionMode = "family";
                        gotoDetectCheck();
                    }).show();
        });
    }

    private void initViewPager() {
        int defaultTab = 0;
        String tab = getIntent().getStringExtra("defaultTab");
        // Any intent value other than "month" (case ignored), including none, opens the day tab.
        if ("month".equalsIgnoreCase(tab)) {
            defaultTab = 1;
        }

        // After the activity is recreated the fragment manager already holds the tagged fragments;
        // reusing them avoids adding a second copy to the container.
        Fragment restoredDay = getSupportFragmentManager().findFragmentByTag("ecg_day");
        Fragment restoredMonth = getSupportFragmentManager().findFragmentByTag("ecg_month");
        fragments = new Fragment[]{
                restoredDay != null ? restoredDay : EcgDayFragment.newInstance(userId, date),
                restoredMonth != null ? restoredMonth : EcgMonthFragment.newInstance(userId, date)
        };

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (restoredDay == null) {
            ft.add(R.id.fragmentContainer, fragments[0], "ecg_day");
        }
        if (restoredMonth == null) {
            ft.add(R.id.fragmentContainer, fragments[1], "ecg_month");
        }
        // Both fragments stay added, and only their visibility changes, so switching tabs keeps
        // each fragment's state.
        if (defaultTab == 1) {
            ft.hide(fragments[0]);
            ft.show(fragments[1]);
        } else {
            ft.hide(fragments[1]);
            ft.show(fragments[0]);
        }
        ft.commit();

        binding.tabLayout.removeAllTabs();
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("日"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("月"));

        // The tab is selected before the listener is attached, so this selection does not trigger
        // a second transaction; the one above already shows the right fragment.
        TabLayout.Tab selectedTab = binding.tabLayout.getTabAt(defaultTab);
        if (selectedTab != null) {
            selectedTab.select();
        }

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * position is 0 for the day tab and 1 for the month tab, matching the order of the fragments
     * array.
     */
    private void switchFragment(int position) {
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[0])
                .hide(fragments[1])
                .show(fragments[position])
                .commit();
    }

    private void gotoDetectCheck() {
        // Clearing the silent flag makes later controller callbacks update the dialog rather than
        // being swallowed by a silent reconnect still in progress.
        isSilentConnecting = false;
        if (EcgDeviceManager.getInstance().isConnected()) {
            gotoDetect();
        } else {
            new AlertBottomDialogEcgConnect(this)
                    .setConfirmClickListener(v -> {
                        // Set inside the confirm click, so dismissing the prompt starts neither
                        // connection nor navigation.
                        navigateAfterConnect = true;
                        startConnectionFlow();
                    }).show();
        }
    }

    /** 弹出设备列表（仅从设备区域点击触发） */
    private void showDeviceDialog() {
        isDeviceDialogMode = true;
        isSilentConnecting = false;
        EcgDeviceManager ecgDeviceManager = EcgDeviceManager.getInstance();
        boolean isConnected = ecgDeviceManager.isConnected();
        // A connected card with a non-empty name shows the dialog on the current device; otherwise
        // a fresh scan starts with the dialog open.
        if (isConnected && ecgDeviceManager.getDeviceName() != null && !ecgDeviceManager.getDeviceName().isEmpty()) {
            showDialog();
            controller.showCurrentDevice();
        } else {
            startConnectionFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDeviceSection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog before teardown keeps it from holding this destroyed activity.
        dismissDialog();
        closeBluetooth();
        controller = null;
    }

    private void closeBluetooth() {
        EcgDeviceManager dm = EcgDeviceManager.getInstance();
        dm.removeListener(this);

        // The manager reference is taken before clearing so it can still be destroyed afterwards.
        BleManager activeBleManager = dm.getActiveBleManager();
        dm.clearActiveBleManager();

        if (activeBleManager != null) {
            activeBleManager.destroy();
        }

        // Marks the shared manager disconnected, so another page reading it does not see this
        // page's connection as still alive.
        dm.setDisconnected();
        if (controller != null) {
            controller.destroy();
        }
    }

    /** 静默连接：不弹出设备列表 */
    private void startSilentConnection() {
        if (!checkBlePermissions()) return;

        isSilentConnecting = true;

        EcgDeviceManager ecgDm = EcgDeviceManager.getInstance();
        // A saved MAC comes from the manager's init call in onCreate.
        String lastDeviceMac = ecgDm.getSavedDeviceMac();

        if (lastDeviceMac != null) {
            // 有上次设备记录 → 按 MAC 直接回连
            controller.connectDirectByMac(lastDeviceMac, ecgDm.getSavedDeviceName());
        } else {
            // 无记录 → 扫描连接
            controller.startConnection();
        }
    }

    /** 用户手动触发：弹出对话框扫描连接 */
    private void startConnectionFlow() {
        if (!checkBlePermissions()) return;
        showDialog();
        controller.startConnection();
    }

    /** 检查是否已有所有运行时权限，没有则请求 */
    private boolean checkBlePermissions() {
        // Stops at the first permission not granted, asks for the Bluetooth permissions and
        // returns false; callers then return, and the grant callback restarts their flow.
        for (String perm : BleManager.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                requestBlePermission();
                return false;
            }
        }
        return true;
    }

    private void requestBlePermission() {
        XXPermissions.with(this)
                .permission(PermissionLists.getBluetoothScanPermission())
                .permission(PermissionLists.getBluetoothConnectPermission())
                .permission(PermissionLists.getBluetoothAdvertisePermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request((grantedList, deniedList) -> {
                    // Nothing happens if any permission is denied; the pending flags stay set
                    // until a later grant or dialog dismissal.
                    if (deniedList.isEmpty()) {
                        if (autoConnectPending) {
                            autoConnectPending = false;
                            startSilentConnection();
                            return;
                        }
                        // Without a pending auto-connect, an open device list or a pending
                        // measurement restarts the scan; any other case goes straight to
                        // detection.
                        if (isDeviceDialogMode || navigateAfterConnect) {
                            startConnectionFlow();
                        } else {
                            gotoDetect();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denied result shows a toast and stops, so a partial grant resumes nothing.
        if (requestCode == PERMISSION_REQUEST) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "需要蓝牙权限才能使用此功能", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (autoConnectPending) {
                autoConnectPending = false;
                startSilentConnection();
                return;
            }
            if (isDeviceDialogMode || navigateAfterConnect) {
                startConnectionFlow();
            } else {
                gotoDetect();
            }
        }
    }

    // ========== 弹窗管理 ==========

    private void showDialog() {
        // Avoids stacking a second dialog when one is already showing.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new BleDeviceDialogFragment(this);
        dialog.setActionListener(this);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The reference is cleared only when a showing dialog was dismissed; onDialogDismiss
            // also clears it.
            dialog = null;
        }
    }

    // ========== ConnectionStateListener ==========

    @Override
    public void onStateChanged(int state) {
        // Controller callbacks can arrive off the main thread, so every branch that touches views
        // or the dialog runs on the UI thread.
        runOnUiThread(() -> {
            if (isSilentConnecting) {
                // 静默连接模式：不更新 dialog，只处理结果
                if (state == BleConnectionController.STATE_BT_OFF || state == BleConnectionController.STATE_NO_DEVICE) {
                    // Bluetooth off or no device ends the silent attempt, so later callbacks reach
                    // the dialog again; other states are dropped while silent.
                    isSilentConnecting = false;
                }
                return;
            }
            // Without a dialog, as after a dismissal, state changes are ignored; found and
            // connecting both map to the device-list view.
            if (dialog == null) return;
            if (state == BleConnectionController.STATE_BT_OFF) {
                dialog.setState(BleDeviceDialogFragment.STATE_BT_OFF);
            } else if (state == BleConnectionController.STATE_SCANNING) {
                dialog.setState(BleDeviceDialogFragment.STATE_SCANNING);
            } else if (state == BleConnectionController.STATE_NO_DEVICE) {
                dialog.setState(BleDeviceDialogFragment.STATE_NO_DEVICE);
            } else if (state == BleConnectionController.STATE_DEVICE_FOUND || state == BleConnectionController.STATE_CONNECTING) {
                dialog.setState(BleDeviceDialogFragment.STATE_DEVICE_LIST);
            } else if (state == BleConnectionController.STATE_CONNECTED) {
                dialog.setState(BleDeviceDialogFragment.STATE_DEVICE_CONNECTED);
            }
        });
    }

    @Override
    public void onDeviceListUpdated(List<BleDeviceInfo> devices) {
        runOnUiThread(() -> {
            // 静默扫描中发现设备 → 直接连接第一个
            if (isSilentConnecting && devices != null && !devices.isEmpty()) {
                isSilentConnecting = false;
                controller.connectDevice(devices.get(0));
                return;
            }
            if (dialog != null) dialog.updateDeviceList(devices);
        });
    }

    @Override
    public void onConnectedDevice(BluetoothDevice device, String name, int battery) {
        runOnUiThread(() -> {
            // A pending measurement takes priority over dialog mode: the dialog closes and
            // detection starts.
            if (navigateAfterConnect) {
                // 心电检测前：连接成功后跳转检测页
                navigateAfterConnect = false;
                dismissDialog();
                gotoDetect();
                return;
            }
            // In device-list mode the dialog stays open after connecting; any other connection
            // closes it.
            if (isDeviceDialogMode) {
                // 设备列表模式：保持窗口打开
            } else {
                dismissDialog();
            }
        });
    }

    @Override
    public void onConnectionError(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    // ========== DialogActionListener ==========

    @Override
    public void onRescanClick() { controller.startScan(); }

    @Override
    public void onContinueScanClick() { controller.startScan(); }

    @Override
    public void onDeviceConnectClick(BleDeviceInfo device, int position) {
        controller.connectDevice(device);
    }

    @Override
    public void onDeviceDisconnectClick(BleDeviceInfo device, int position) {
        controller.disconnectDevice(device);
    }

    @Override
    public void onBtOffOkClick() {
    }

    @Override
    public void onDialogDismiss() {
        // Cancels the controller's current work and resets all three flow flags, so a later
        // callback cannot restart navigation or silent connecting.
        controller.cancel();
        isDeviceDialogMode = false;
        navigateAfterConnect = false;
        isSilentConnecting = false;
        dialog = null;
    }

    // ========== DeviceStateListener（心电模块全局单例监听） ==========

    @Override
    public void onDeviceStateChanged(String path, String method, int rawResultCode, boolean data) {
        // The callback's arguments are ignored; every device change just redraws the device row
        // from the manager's current state.
        runOnUiThread(() -> refreshDeviceSection());
    }

    private void refreshDeviceSection() {
        EcgDeviceManager dm = EcgDeviceManager.getInstance();
        String name = dm.getDeviceName();
        int power = dm.getBatteryLevel();

        // Counts as connected only when the manager reports a connection and has a non-empty name.
        if (dm.isConnected() && name != null && !name.isEmpty()) {
            binding.tvBindStatus.setText(name);
            binding.tvBindStatus.setTextColor(0xFF71BD26);
            // A level of 0 or below leaves the battery view's visibility and percentage as they
            // were.
            if (power > 0) {
                binding.battery.setVisibility(View.VISIBLE);
                binding.battery.setBatteryPercent(power);
            }
        } else {
            binding.tvBindStatus.setText("未连接设备");
            binding.tvBindStatus.setTextColor(0xFFFF0000);
            binding.battery.setVisibility(View.GONE);
        }
    }

    private void gotoDetect() {
        // Until the "HEALTH_ECG_DID" flag is true, each measurement first shows the calibration
        // notice, and detection starts only from its confirm button.
        if (!DataCache.getInstance().getBoolean("HEALTH_ECG_DID", false)) {
            new AlertBottomDialog(this)
                    .setMessage("心电监测需先完成初始化数据校验配置，以便匹配您的心电波动动态范围。初始化过程中出现异常均为正常情况。")
                    .setConfirmClickListener("开始初始化校验", v -> startDetect())
                    .show();
            return;
        }
        startDetect();
    }

    private void startDetect() {
        EcgDeviceManager dm = EcgDeviceManager.getInstance();
        Intent i = new Intent(this, EcgMonitorActivity.class);
        i.putExtra("detection_mode", detectionMode);
        // The MAC is passed only while connected, and "ble_connected" tells the monitor page which
        // case applies.
        if (dm.isConnected() && dm.getDeviceMac() != null) {
            i.putExtra("device_mac", dm.getDeviceMac());
            i.putExtra("ble_connected", true);
        } else {
            i.putExtra("ble_connected", false);
        }
        startActivity(i);
    }

    // ========== BottomSheet ==========

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.contentPanel);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setDraggable(true);
        // Posting runs after layout, when the header and main views have measured heights.
        binding.contentPanel.post(new Runnable() {
            @Override
            public void run() {
                int headerHeight = binding.header.getRoot().getHeight();
                int mainHeight = binding.main.getHeight();
                int headerTopBottom = binding.headerTop.getBottom();
                ViewGroup.LayoutParams layoutParams = binding.contentPanel.getLayoutParams();
                // For example, with main at 2000 px, header at 150 px and headerTop ending at 600
                // px, the panel is 1850 px tall, peeks 1400 px and expands to 150 px from the top.
                int panelHeight = mainHeight - headerHeight;
                layoutParams.height = panelHeight;
                binding.contentPanel.setLayoutParams(layoutParams);
                int peekHeight = mainHeight - headerTopBottom;
                bottomSheetBehavior.setPeekHeight(peekHeight);
                bottomSheetBehavior.setExpandedOffset(headerHeight);
                bottomSheetBehavior.setMaxHeight(panelHeight);
                if (userId == DataCache.getInstance().getUserId()) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    // Another user's page stays fully expanded and cannot be dragged or collapsed.
                    bottomSheetBehavior.setDraggable(false);
                    bottomSheetBehavior.setSkipCollapsed(true);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }
}
