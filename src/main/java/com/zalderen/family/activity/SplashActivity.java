/*
 * Startup screen that decides when the app initialises and where the user goes next. An invite
 * link taken from the launching URI, or later from clipboard text, is stored in AppUtil. If
 * privacy consent was stored earlier, a three-second timer runs configWithDefault. Otherwise the
 * privacy dialog must be confirmed first, and declining it opens a dialog offering to read it
 * again or exit. configWithDefault initialises the application, checks the clipboard, reports the
 * launch, and then opens the main, login or guide screen and finishes this one.
 */
package com.zalderen.family.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.databinding.ActivitySplashBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.BehaviorReportManager;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity<ActivitySplashBinding> {
    /**
     * Kept so onDestroy can cancel it. Without that, onFinish could still start the next screen
     * after this one has been destroyed.
     */
    private CountDownTimer countDownTimer;
    private static final long TOTAL_TIME = 3000; // 总时长 3s
    private static final long INTERVAL = 1000;   // 倒计时间隔 1s

    @Override
    protected ActivitySplashBinding getViewBinding(LayoutInflater inflater) {
        return ActivitySplashBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        boolean accept = DataCache.getInstance().isAccept();
        if (accept) {
            startCountDown();
        } else {
            showAcceptDialog();
        }
    }

    private void copyContent() {
        // Clipboard text is read 200 ms later on the main thread. Only text containing the marker
        // is used. It replaces any invite data taken from the launch URI, and the clipboard is
        // then cleared so the same text is not picked up again on a later launch.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String text = getClipboardData();
            if (text.contains("bsc")) {
                AppUtil.getInstance().inviteData = text;
                cleanClipboard();
            }
        }, 200);
    }

    private void handleIntent(Intent intent) {
        // 检查是否是通过 URL Scheme 唤起的
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String url = data.toString();
                // Only URIs whose text starts with the marker are kept as invite data; all others
                // are ignored.
                if (url.startsWith("bsc")) {
                    AppUtil.getInstance().inviteData = url;
                }
            }
        }
    }

    private String getClipboardData() {
        // Starts as an empty result, so a missing clipboard or clip gives an empty string rather
        // than null, and the caller can call contains directly.
        String result = "";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // 获取第一条数据的文本内容
                result = clip.getItemAt(0).coerceToText(this).toString();
            }
        }
        return result;
    }

    private void cleanClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            // 设置为空字符串，实现“清空”效果
            ClipData emptyClip = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(emptyClip);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showAcceptDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void onConfirmClick() {
                // Consent is saved before initialisation, so later launches go straight to the
                // countdown.
                DataCache.getInstance().setAccept(true);
                configWithDefault();
            }

            @Override
            public void onCancelClick() {
                // Declining does not close the app here. It shows a dialog whose confirm button
                // reopens this privacy dialog.
                showConfirmDialog();
            }

            @Override
            public void onPrivacy() {
                gotoAgreement();
            }

            @Override
            public void onService() {
                gotoProtocol();
            }
        });
        privacyDialog.show();
    }

    private void configWithDefault() {
        // In this class, application-wide initialisation happens only here, reached from the
        // consent dialog or from the countdown.
        MyApplication.getInstance().initApp();
        copyContent();
        BehaviorReportManager.startReport(this, "launch");
        checkNewVersion();
    }

    private void showConfirmDialog() {
        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContent("亲，要不要再想想？");
        // Not cancelable, so the user must choose one of its two buttons.
        dialog.setCancelable(false);
        dialog.setTvCancelTitle("退出应用");
        dialog.setTvConfirmTitle("再次查看");
        dialog.setOnConfirmClickListener(this::showAcceptDialog);
        dialog.setOnCancelClickListener(() -> {
            // Analytics is notified that the process is ending before System.exit stops it.
            MobclickAgent.onKillProcess(getApplicationContext());
            System.exit(0);
        });
        dialog.show();
    }

    private void startCountDown() {
        // Any earlier timer is cancelled so that only one can run configWithDefault.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Runs for 3000 ms with 1000 ms ticks. The ticks do nothing; only onFinish has an effect.
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                configWithDefault();
            }
        }.start();
    }

    private void closeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void checkNewVersion() {
        String appVersion = DataCache.getInstance().getString("app_version");
        String version = AppUtil.getAppVersion(this);
        // A stored version equal to the installed one sends logged-in users to the main screen and
        // others to login. A new or missing version sends logged-in users to the guide and records
        // the version. Logged-out users go to login without recording it, so a later launch once
        // they are logged in still shows the guide.
        if (appVersion != null && appVersion.equals(version)) {
            if (DataCache.getInstance().isLogin()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            if (DataCache.getInstance().isLogin()) {
                DataCache.getInstance().setString("app_version", version);
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    private void gotoAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://app.example/mobile/pages/privacy/index");
        intent.putExtra("title", "隐私政策");
        startActivity(intent);
    }

    private void gotoProtocol() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://app.example/mobile/pages/terms/index");
        intent.putExtra("title", "用户服务协议");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCountDown();
    }
}
