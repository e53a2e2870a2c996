package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityAuthorityBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.BackgroundGuardHelper;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.LocationServiceManager;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;

/**
 * Permission settings screen. Type codes 1 to 6 go to OpenAuthorityActivity as the "type" extra.
 */
public class AuthorityActivity extends BaseActivity<ActivityAuthorityBinding> {

    @Override
    protected ActivityAuthorityBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityAuthorityBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("权限设置");

        binding.llLocation.setOnClickListener(v -> gotoSetAuthor(1));
        binding.llSleep.setOnClickListener(v -> gotoSetAuthor(2));
        binding.llLock.setOnClickListener(v -> gotoSetAuthor(3));
        binding.llRestart.setOnClickListener(v -> gotoSetAuthor(4));
        binding.llNotification.setOnClickListener(v -> gotoSetAuthor(5));
        binding.llStep.setOnClickListener(v -> gotoSetAuthor(6));
        binding.llGuardSetting.setOnClickListener(v -> LocationServiceManager.showBackgroundGuardDialog(this));
        binding.llGuardCheck.setOnClickListener(v -> startActivity(new Intent(this, GuardGuideActivity.class)));

        initGuardSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermission();
        syncGuardSwitch();
    }

    /**
     * True while the switch is set from code, so the listener ignores that change. Reset it right
     * after setChecked.
     */
    private boolean guardSwitchSyncing = false;

    private void initGuardSwitch() {
        syncGuardSwitch();
        binding.sGuard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (guardSwitchSyncing) {
                return;
            }
            // Enabling is asynchronous. The switch stays checked until the callback writes the
            // real outcome back.
            if (isChecked) {
                LocationServiceManager.requestEnableGuard(this, enabled -> {
                    // The result may arrive after this screen has closed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    guardSwitchSyncing = true;
                    binding.sGuard.setChecked(enabled);
                    guardSwitchSyncing = false;
                    if (enabled) {
                        AppUtil.toastMessage("后台位置守护已开启");
                        showGuardGuideOnce();
                    }
                });
                return;
            }
            // Turning the switch off disables the guard at once, with no confirmation.
            LocationServiceManager.disableGuard(this);
            AppUtil.toastMessage("后台位置守护已关闭");
        });
    }

    private void showGuardGuideOnce() {
        // The guide opens after enabling only until DataCache records it as done.
        if (DataCache.getInstance().isGuardGuideDone()) {
            return;
        }
        Intent intent = new Intent(this, GuardGuideActivity.class);
        startActivity(intent);
    }

    private void syncGuardSwitch() {
        boolean enabled = DataCache.getInstance().isGuardEnabled();
        if (binding.sGuard.isChecked() == enabled) {
            return;
        }
        guardSwitchSyncing = true;
        binding.sGuard.setChecked(enabled);
        guardSwitchSyncing = false;
    }

    private void checkPermission() {
        // Each label is reset to "去打开" first, so a permission revoked in settings shows as off
        // again.
        binding.tvLocationStatus.setText("去打开");
        if (XXPermissions.isGrantedPermission(this, PermissionLists.getAccessFineLocationPermission())) {
            binding.tvLocationStatus.setText("已开启");
        }

        binding.tvSleepStatus.setText("去打开");
        if (BackgroundGuardHelper.isIgnoringBatteryOptimizations(this)) {
            binding.tvSleepStatus.setText("已开启");
        }

        binding.tvNotificationStatus.setText("去打开");
        if (XXPermissions.isGrantedPermission(this, PermissionLists.getPostNotificationsPermission())) {
            binding.tvNotificationStatus.setText("已开启");
        }

        binding.tvStepStatus.setText("去打开");
        if (XXPermissions.isGrantedPermission(this, PermissionLists.getActivityRecognitionPermission())) {
            binding.tvStepStatus.setText("已开启");
        }

        binding.tvLockStatus.setText("去打开");
        // Lock status is not a runtime permission. It counts as on only when the stored flag is
        // exactly "1", and null means off.
        String lockFinish = DataCache.getInstance().getString("isLockFinish");
        if (lockFinish != null && lockFinish.equals("1")) {
            binding.tvLockStatus.setText("已开启");
        }
    }

    private void gotoSetAuthor(int type) {
        Intent intent = new Intent(this, OpenAuthorityActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
