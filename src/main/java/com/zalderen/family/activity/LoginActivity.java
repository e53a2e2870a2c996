package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityLoginBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with phone and SMS code. Stores the token, user id, phone and user, then opens Main.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {
    private CountDownTimer countDownTimer;
    private boolean isAgree = false;
    private boolean isSending = false;

    /** The reply of api/user/sms/login. */
    static class LoginResult {
        String token;
        int userId;
        String mobile;
        UserBean userInfo;
    }

    @Override
    protected ActivityLoginBinding getViewBinding(LayoutInflater inflater) {
        return ActivityLoginBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.ivBack.setOnClickListener(v -> moveTaskToBack(true));
        binding.checkbox.setImageResource(R.drawable.icon_check);
        binding.llCheck.setOnClickListener(v -> {
            isAgree = !isAgree;
            binding.checkbox.setImageResource(isAgree ? R.drawable.icon_checked : R.drawable.icon_check);
        });
        binding.checkbox.setOnClickListener(v -> binding.llCheck.performClick());
        binding.tvAgreement.setOnClickListener(v -> openWeb("https://app.example/mobile/pages/terms/index", "用户服务协议"));
        binding.tvPrivacy.setOnClickListener(v -> openWeb("https://app.example/mobile/pages/privacy/index", "隐私政策"));
        binding.tvCode.setText("获取验证码");
        binding.tvCode.setOnClickListener(v -> sendCode());
        binding.tvLogin.setOnClickListener(v -> login());
    }

    private String phone() {
        return String.valueOf(binding.etPhone.getText()).trim();
    }

    private void sendCode() {
        if (countDownTimer != null || isSending) return;
        if (TextUtils.isEmpty(phone())) {
            AppUtil.toastMessage("请输入手机号");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone());
        isSending = true;
        NetworkManager.getInstance().post("api/user/sms/send", params, Object.class, new NetworkManager.ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                isSending = false;
                AppUtil.toastMessage("验证码已发送");
                startCountDown();
            }

            @Override
            public void onError(int code, String message) {
                isSending = false;
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                isSending = false;
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.tvCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                binding.tvCode.setText("获取验证码");
            }
        }.start();
    }

    private void login() {
        String phone = phone();
        String code = String.valueOf(binding.etCode.getText()).trim();
        if (TextUtils.isEmpty(phone)) {
            AppUtil.toastMessage("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AppUtil.toastMessage("请输入验证码");
            return;
        }
        if (!isAgree) {
            AppUtil.toastMessage("请先阅读并同意《用户服务协议》和《隐私政策》");
            return;
        }
        // CancelAccountDetailActivity keeps the phone of an account whose cancellation is pending.
        if (phone.equals(DataCache.getInstance().getString("isCancel"))) {
            AppUtil.toastMessage("该账号已申请注销，我们将会在1-7个工作日内处理");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        showLoadDialog("登录中...");
        NetworkManager.getInstance().post("api/user/sms/login", params, LoginResult.class, new NetworkManager.ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                dismissLoadDialog();
                DataCache cache = DataCache.getInstance();
                cache.setToken(data.token);
                cache.setUserId(data.userId);
                cache.setUserPhone(data.mobile);
                cache.setUserInfo(data.userInfo);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
