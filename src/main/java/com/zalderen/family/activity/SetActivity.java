/*
 * Settings screen with a switch bound to the cached audio-play flag, rows that open the authority,
 * about, device and account-cancellation screens, and a logout entry guarded by a confirmation
 * dialog. The switch writes each change straight to DataCache, and logout is handed entirely to
 * the application's redirect to the login screen.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.databinding.ActivitySetBinding;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;

public class SetActivity extends BaseActivity<ActivitySetBinding> {

    @Override
    protected ActivitySetBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivitySetBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("设置");
        boolean checked = DataCache.getInstance().getAudioPlay();
        // The switch is set from the cache before its listener is attached, so this initial
        // setChecked does not write back to the cache.
        binding.sAuthor.setChecked(checked);
        binding.sAuthor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataCache.getInstance().setAudioPlay(isChecked);
        });
        binding.tvLogout.setOnClickListener(v -> {
            showDialog();
        });
        binding.llAuthor.setOnClickListener(v -> {
            // The llAuthor row opens AuthorityActivity through gotoSet.
            gotoSet();
        });
        binding.llAbout.setOnClickListener(v -> {
            gotoAboutUs();
        });
        binding.llDevice.setOnClickListener(v -> {
            gotoDevicePage();
        });
        binding.llSafe.setOnClickListener(v -> {
            gotoCancelPage();
        });
    }

    private void showDialog() {
        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        dialog.setContent("确定退出登录吗？");
        // Logout runs only from the confirm button; the dialog is dismissed after the redirect has
        // been started.
        dialog.setOnConfirmClickListener(() -> {
            logout();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void gotoAboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void gotoSet() {
        startActivity(new Intent(this, AuthorityActivity.class));
    }

    private void gotoCancelPage() {
        startActivity(new Intent(this, CancelAccountActivity.class));
    }

    private void gotoDevicePage() {
        startActivity(new Intent(this, DeviceActivity.class));
    }

    private void logout() {
        // This screen clears nothing itself; everything about leaving the session is delegated to
        // the application.
        MyApplication.getInstance().redirectToLogin();
    }
}
