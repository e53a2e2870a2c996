/*
 * Runs the quick face-scan health screen for the signed-in user or for another user passed in the
 * intent. It shows day and month history fragments in a bottom sheet and fetches the remaining
 * scan count. It also fetches a signature from the backend to start the vitals SDK, which sets
 * isFinished. Starting a scan needs the camera permission and a one-time notice to have been
 * accepted. Scanning then also needs a successful SDK launch (isFinished) and a non-zero remaining
 * count, or the purchase dialog opens instead.
 */
package com.zalderen.family.activity.health;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalderen.family.R;
import com.zalderen.family.activity.FaceDetectActivity;
import com.zalderen.family.activity.UseVideoManualActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.SignBean;
import com.zalderen.family.databinding.ActivityQuickScanBinding;
import com.zalderen.family.fragment.health.ScanDayFragment;
import com.zalderen.family.fragment.health.ScanMonthFragment;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.dialog.AlertBottomDialog;
import com.zalderen.family.view.dialog.DeviceBuyDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.pelronix.sdk.Vitals;
import com.pelronix.sdk.api.LaunchResult;
import com.pelronix.sdk.api.VitalsSdkInitOption;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class QuickScanActivity extends BaseActivity<ActivityQuickScanBinding> {

    /**
     * Index 0 holds the day fragment and index 1 the month fragment, matching the tab positions
     * used by switchFragment.
     */
    private Fragment[] fragments;

    public BottomSheetBehavior<View> bottomSheetBehavior;
    private int userId;
    private long date;
    /**
     * Becomes true only inside the SDK launch callback when availability is confirmed; until then
     * gotoFaceDetect does nothing.
     */
    private boolean isFinished = false;

    /**
     * Remaining scan uses from the server; stays 0 until getCount succeeds, so an early tap leads
     * to the purchase dialog.
     */
    private int count;

    @Override
    protected ActivityQuickScanBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityQuickScanBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBottomSheet();

        // Without extras the screen shows the current user's data for the current time.
        userId = getIntent().getIntExtra("userId", DataCache.getInstance().getUserId());
        date = getIntent().getLongExtra("date", new Date().getTime());
        String name = getIntent().getStringExtra("name");

        // The same comparison with the cached user id drives the title, the button text and the
        // bottom sheet's draggability.
        if (userId == DataCache.getInstance().getUserId()) {
            binding.header.tvTitle.setText("我的健康快扫");
        } else {
            binding.header.tvTitle.setText(name + "的健康快扫");
        }


        if (userId == DataCache.getInstance().getUserId()) {
            binding.tvTestDesc.setText("点击开始监测");
        } else {
            binding.tvTestDesc.setText("点击测测我的");
        }

        addHeaderIcon(R.drawable.header_icon_kefu, v -> gotoService());


        binding.llInstruction.setOnClickListener(v -> {
            Intent intent = new Intent(this, UseVideoManualActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        // Order of checks: camera permission first, then whether the notice was already accepted,
        // and only then the scan itself.
        binding.llTest.setOnClickListener(v -> {
            if (checkAllPermissions()) {
                if (DataCache.getInstance().getBoolean("isScanTip")) {
                    gotoFaceDetect(false);
                } else {
                    showUseTipDialog(false);
                }
            } else {
                requestPermission();
            }

        });

        // Friend mode follows the same checks as the main button but passes true so
        // FaceDetectActivity treats the scan as a family test; the dialog tip reuses the
        // remaining-count text already on screen.
        binding.tvFriendTest.setOnClickListener(v -> {
            new AlertBottomDialog(this).
                    setMessage("亲友测模式下，本次测量的健康数据仅作实时展示，不会计入或影响您的个人健康档案。")
                    .setTip(binding.tvCount.getText())
                    .setConfirmClickListener("开始亲友测", view1 -> {
                        if (checkAllPermissions()) {
                            if (DataCache.getInstance().getBoolean("isScanTip")) {
                                gotoFaceDetect(true);
                            } else {
                                showUseTipDialog(true);
                            }
                        } else {
                            requestPermission();
                        }
                    })
                    .show();

        });


        // The signature request starts at creation so the SDK may be ready before the user taps;
        // it is repeated after permissions are granted.
        getSign();
        // tab
        initViewPager();
    }

    private void initViewPager() {
        // 解析启动时的 Tab 参数
        String defaultTab = getIntent().getStringExtra("defaultTab");
        // Case-insensitive, so "Month" or "MONTH" selects position 1; null or any other value
        // selects the day tab.
        final int initialPosition = "month".equalsIgnoreCase(defaultTab) ? 1 : 0;

        Fragment scanDay = getSupportFragmentManager().findFragmentByTag("scan_day");
        Fragment scanMonth = getSupportFragmentManager().findFragmentByTag("scan_month");
        // After a configuration change the fragment manager already holds both tagged fragments;
        // reusing them avoids adding a second copy of each into the container.
        boolean restored = scanDay != null && scanMonth != null;
        if (!restored) {
            scanDay = ScanDayFragment.newInstance(userId, date);
            scanMonth = ScanMonthFragment.newInstance(userId, date);
        }

        fragments = new Fragment[]{scanDay, scanMonth};

        // ✅ 用 add + hide/show 方式只创建一次 Fragment
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (!restored) {
            transaction.add(R.id.fragmentContainer, fragments[0], "scan_day")
                    .add(R.id.fragmentContainer, fragments[1], "scan_month");
        }

        // Both fragments stay added and only their visibility changes, so switching tabs keeps
        // each fragment's state.
        if (initialPosition == 1) {
            transaction.show(fragments[1]).hide(fragments[0]);
        } else {
            transaction.show(fragments[0]).hide(fragments[1]);
        }

        transaction.commit();

        // ========== Tab 设置 ==========

        binding.tabLayout.removeAllTabs();
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("日"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("月"));

        // ✅ 默认激活对应 tab
        TabLayout.Tab tabAtIndex = binding.tabLayout.getTabAt(initialPosition);
        if (tabAtIndex != null) {
            tabAtIndex.select();
        }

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
     * Hiding both before showing the chosen one works regardless of which was visible; position is
     * 0 or 1 because only two tabs exist.
     */
    private void switchFragment(int position) {
        getSupportFragmentManager()
                .beginTransaction()
                .hide(fragments[0])
                .hide(fragments[1])
                .show(fragments[position])
                .commit();
    }

    /**
     * Example: after a successful launch with count 3 the face-detect screen opens; with count 0
     * the purchase dialog opens; before launch completes the tap is ignored.
     */
    private void gotoFaceDetect(boolean isFamilyTest) {
        if (isFinished) {
            if (count == 0) {
                showBuyDialog();
            }else{
                Intent intent = new Intent(this, FaceDetectActivity.class);
                intent.putExtra("isFamilyTest", isFamilyTest);
                startActivity(intent);
            }
        }
    }

    private void showBuyDialog() {
        DeviceBuyDialog deviceBuyDialog =new DeviceBuyDialog(this);
        deviceBuyDialog.show();
    }

    /**
     * The flag is written only on confirm, so cancelling leaves the notice to be shown again on
     * the next tap.
     */
    private void showUseTipDialog(boolean isFamilyTest){
        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContent("本次面部监测用于识别面部血流信号、开展健康数据分析，采集识别方式为人脸活体拍摄核验，相关面部监测服务由第三方 SDK 提供方：北京小凡科技有限公司提供。");
        dialog.setOnConfirmClickListener(new DWCustomDialog.OnConfirmClickListener() {
            @Override
            public void onClick() {
                gotoFaceDetect(isFamilyTest);
                DataCache.getInstance().setBoolean("isScanTip",true);
            }
        });
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        dialog.show();
    }

    private void requestPermission() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getReadMediaImagesPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> successList, List<IPermission> failList) {
                        // Success means nothing was refused; the signature is fetched again so the
                        // SDK launch, and with it isFinished, is retried after the grant.
                        if (failList != null && failList.isEmpty()) {
                            getSign();
                        } else {
                            AppUtil.toastMessage("需要相机权限才能使用此功能");
                            // Sends the user to the system settings for the refused permissions.
                            XXPermissions.startPermissionActivity(
                                    QuickScanActivity.this,
                                    failList
                            );
                        }
                    }
                });
    }

    /**
     * The request body is an empty map; the server identifies the caller itself. A null payload is
     * ignored, leaving isFinished false.
     */
    private void getSign() {
        Map<String, Object> params = new HashMap<>();
        NetworkManager.getInstance().post("api/face/detect/getSign", params, SignBean.class, new NetworkManager.ApiCallback<SignBean>() {
            @Override
            public void onSuccess(SignBean data) {
                if (data != null) {
                    initSdk(data);
                }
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
     * 检查所有必要的权限是否已授权
     *
     * @return true 如果所有权限都已授权，false 否则
     */
    public boolean checkAllPermissions() {
        // Only the camera permission is checked here, although requestPermission also asks for
        // media image access.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getCameraPermission());
        return XXPermissions.isGrantedPermissions(this, permissions);
    }

    private void initSdk(SignBean data) {
        VitalsSdkInitOption option = new VitalsSdkInitOption();
        // The base address can be overridden with the family.backend system property; the SDK path
        // is appended to whichever base is used.
        option.setServerUrl(System.getProperty("family.backend", "https://api.healthscan.example/") + "open-service/face-detect/sdk/"); // 后端服务地址
        option.setOutUserId(String.valueOf(data.getOutUserId())); // 外部用户ID
        option.setAppId(data.getAppId());
        option.setTimestamp(data.getTimestamp());
        option.setSign(String.valueOf(data.getSign()));
        // The callback argument is typed as Object, so it is checked for LaunchResult before
        // availability is queried; any other type is only logged.
        Vitals.INSTANCE.launch(getApplicationContext(), option, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object p1) {
                // SDK 已启动，检查可用性标志
                if (p1 instanceof LaunchResult) {
                    boolean available = Vitals.INSTANCE.checkAvailability();

                    if (available) {
                        isFinished = true;
                    }
                } else {
                    // 回调参数类型异常，记录以便排查
                    String type = p1 == null ? "null" : p1.getClass().getName();
                    Log.w("QuickScanActivity", "SDK launch returned unexpected type: " + type);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Runs on every return to this screen, so the count shown reflects scans used in the
     * face-detect screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCount();
    }

    private void getCount() {
        Map<String, Object> params = new HashMap<>();
        NetworkManager.getInstance().post("api/face/detect/getRemainingUses", params, Integer.class, new NetworkManager.ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // 检查Activity是否已销毁，避免空指针异常
                if (isDestroyed() || binding == null) {
                    return;
                }
                runOnUiThread(() -> {
                    dismissLoadDialog();
                    // A null count leaves both the field and the label unchanged.
                    if (data != null) {
                        count = data;
                        binding.tvCount.setText("剩余可用" + data + "次");
                    }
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
     * Sizes are computed inside post because view heights are 0 before the first layout pass. The
     * runnable runs after onCreate has read userId from the intent.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.contentPanel);
        bottomSheetBehavior.setHideable(false);

        binding.contentPanel.post(() -> {
            int headerHeight = binding.header.getRoot().getHeight();
            int mainHeight = binding.main.getHeight();
            int contentPanelTop = binding.headerTop.getBottom();
            ViewGroup.LayoutParams layoutParams = binding.contentPanel.getLayoutParams();
            // Example: main 2000px, header 150px, headerTop bottom at 800px gives panel height
            // 1850, peek height 1200, expanded offset 150 and max height 1850.
            layoutParams.height = mainHeight  - headerHeight;
            binding.contentPanel.setLayoutParams(layoutParams);
            bottomSheetBehavior.setPeekHeight(mainHeight - contentPanelTop);
            bottomSheetBehavior.setExpandedOffset(headerHeight); // 展开时距离顶部
            bottomSheetBehavior.setMaxHeight(layoutParams.height);

            // The owner can drag the sheet between collapsed and expanded. For another user's data
            // it is locked fully expanded, with the collapsed state skipped.
            if (userId == DataCache.getInstance().getUserId()) {
                bottomSheetBehavior.setDraggable(true);    //可拖动
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                bottomSheetBehavior.setDraggable(false);
                bottomSheetBehavior.setSkipCollapsed(true);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        });


    }




}
