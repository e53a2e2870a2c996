/*
 * Shows the account-cancellation page, where the cancel button opens a confirmation dialog and
 * confirming signs the user out locally. On confirmation, showTip stores the current phone under
 * "isCancel" in DataCache and clears the token. It then closes every activity tracked by
 * ActivityManager and starts LoginActivity in a fresh task, so the user lands on login with no way
 * back.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityCancelAccountDetailBinding;
import com.zalderen.family.util.ActivityManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;

public class CancelAccountDetailActivity extends BaseActivity<ActivityCancelAccountDetailBinding> {
    @Override
    protected ActivityCancelAccountDetailBinding getViewBinding(LayoutInflater inflater) {
        return ActivityCancelAccountDetailBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("账号注销");
        binding.tvCancel.setOnClickListener(view -> {
            showCancelTipDialog();
        });
    }

    private void showCancelTipDialog() {
        DWCustomDialog dialog = new DWCustomDialog(this);
        // 设置对话框内容
        dialog.setTitleText("温馨提示");
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("申请注销");
        dialog.setContent("账号注销不可逆，所有信息将彻底清除且无法找回，是否申请注销？");
        // 设置确认按钮的点击事件
        dialog.setOnConfirmClickListener(this::showTip);

        dialog.show();
    }


    private void showTip() {
        // The phone is read and saved under "isCancel" before cleanToken runs, so the stored value
        // comes from the session being cancelled.
        DataCache.getInstance().setString("isCancel",DataCache.getInstance().getUserPhone());
        DataCache.getInstance().cleanToken();
        ActivityManager.getInstance().finishAllActivities();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from login cannot
        // return to logged-in screens that ActivityManager might not track.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        AppUtil.toastMessage("您的账号注销申请已提交，我们将会在1-7个工作日内处理，感谢您对我们的支持");
    }
}
