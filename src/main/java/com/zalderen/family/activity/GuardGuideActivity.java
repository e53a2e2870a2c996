/*
 * Guides the user through three background-running settings and shows a live health check of the
 * location guard. The step rows open the lock-authority screen, the battery-optimization request
 * or the app's system detail page. onResume calls refreshCheck, so the statuses reflect whatever
 * the user changed on those screens. The header back arrow, the done button and the system back
 * gesture all go through markDoneAndFinish, so each of these exits records the guide as done in
 * DataCache.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityGuardGuideBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.BackgroundGuardHelper;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.GuardHealthInspector;

/**
 * 守护运行设置引导页：三步引导，完成或返回时写入 {@link DataCache#setGuardGuideDone(boolean)}。
 */
public class GuardGuideActivity extends BaseActivity<ActivityGuardGuideBinding> {

    /**
     * Cache key whose value counts as finished only when it equals the string "1"; see
     * refreshCheck.
     */
    private static final String KEY_LOCK_FINISH = "isLockFinish";

    @Override
    protected ActivityGuardGuideBinding getViewBinding(LayoutInflater inflater) {
        return ActivityGuardGuideBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> markDoneAndFinish());
        binding.header.tvTitle.setText("守护运行设置");

        // Type 3 is handed to OpenAuthorityActivity as the "type" extra.
        binding.llStepLock.setOnClickListener(v -> gotoOpenAuthority(3));
        binding.llStepSleep.setOnClickListener(v -> BackgroundGuardHelper.requestIgnoreBatteryOptimizations(this, ignoringAfter -> {
            // The result can arrive after the user has left the page, so the toast and the view
            // refresh run only while the activity is still alive.
            if (!isFinishing() && !isDestroyed()) {
                AppUtil.toastMessage(ignoringAfter ? "已放开后台运行限制" : "未开启，轨迹在息屏后可能中断");
                refreshCheck();
            }
        }));
        binding.llStepRestart.setOnClickListener(v -> BackgroundGuardHelper.goToAppDetailSetting(this));

        binding.tvDone.setOnClickListener(v -> markDoneAndFinish());

        // Registered with this activity as owner and enabled from the start, so system back is
        // intercepted to mark the guide done rather than just closing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                markDoneAndFinish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCheck();
    }

    private void gotoOpenAuthority(int type) {
        Intent intent = new Intent(this, OpenAuthorityActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void markDoneAndFinish() {
        DataCache.getInstance().setGuardGuideDone(true);
        finish();
    }

    private void refreshCheck() {
        binding.tvCheckService.setText(GuardHealthInspector.isServiceRunning()
                ? "位置记录服务：运行中" : "位置记录服务：未运行");

        // The job row appears only while the guard switch is on; otherwise it is hidden.
        if (DataCache.getInstance().isGuardEnabled()) {
            binding.tvCheckJob.setVisibility(View.VISIBLE);
            binding.tvCheckJob.setText(GuardHealthInspector.isGuardJobScheduled(this)
                    ? "周期守护任务：已在册" : "周期守护任务：未在册，关闭后重新开启守护开关可恢复");
        } else {
            binding.tvCheckJob.setVisibility(View.GONE);
        }

        int pending = GuardHealthInspector.getPendingUploadCount();
        // Zero or a negative count hides the row; for example, 4 pending shows the row with 4 in
        // its text.
        if (pending > 0) {
            binding.tvCheckPending.setVisibility(View.VISIBLE);
            binding.tvCheckPending.setText("待补传位置：" + pending + " 条，网络恢复后自动上传");
        } else {
            binding.tvCheckPending.setVisibility(View.GONE);
        }

        String exitReason = GuardHealthInspector.getLastExitReasonSummary(this);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the exit-reason row.
        if (!TextUtils.isEmpty(exitReason)) {
            binding.tvCheckExit.setVisibility(View.VISIBLE);
            binding.tvCheckExit.setText(exitReason);
        } else {
            binding.tvCheckExit.setVisibility(View.GONE);
        }

        binding.tvStepLockStatus.setText("1".equals(DataCache.getInstance().getString(KEY_LOCK_FINISH)) ? "已完成" : "去完成");
        binding.tvStepSleepStatus.setText(BackgroundGuardHelper.isIgnoringBatteryOptimizations(this) ? "已开启" : "去开启");
        // No check backs the restart step, so its label is fixed.
        binding.tvStepRestartStatus.setText("去检查");
    }
}
