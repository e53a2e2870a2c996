package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalderen.family.BuildConfig;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UpdateBean;
import com.zalderen.family.databinding.ActivityAboutUsBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.view.VersionCheckDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * About screen. It shows the installed version, whether an update exists, and links to the policy
 * pages.
 */
public class AboutUsActivity extends BaseActivity<ActivityAboutUsBinding> {

    /**
     * Set only after a successful version request. Until then, or after a failed request, tapping
     * the update row does nothing.
     */
    private UpdateBean updateBean;

    @Override
    protected ActivityAboutUsBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityAboutUsBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("关于");
        binding.llFunction.setOnClickListener(v -> gotoFunctionPage());
        binding.tvVersion.setText("v" + BuildConfig.VERSION_NAME);

        binding.llUpdate.setOnClickListener(v -> checkVersion());

        binding.tvPrivacy.setOnClickListener(v -> gotoWebview("https://darling.family-app.example/mobile/pages/privacy/index", "隐私政策"));
        binding.tvProtocal.setOnClickListener(v -> gotoWebview("https://darling.family-app.example/mobile/pages/terms/index", "用户服务协议"));

        // The image fills the screen width minus 92dp and keeps a 2103:1404 aspect. For example,
        // 1000px wide gives 1000 * 1404 / 2103 = 667px high, truncated by integer division.
        // Editing the params in place is enough because the view has not been laid out yet.
        int margin = AppUtil.dpI(this, 92.0F);
        int width = AppUtil.getWidth(this) - margin;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.ivImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = layoutParams.width * 1404 / 2103;

        requestVersion();
    }

    private void requestVersion() {
        NetworkManager networkManager = NetworkManager.getInstance();
        String url = "api/appVersion/getAppUpdate";
        Map<String, Object> params = new HashMap<>();
        params.put("type", "android");
        params.put("version", AppUtil.appVersion(this));
        networkManager.post(url, params, UpdateBean.class, new NetworkManager.ApiCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean result) {
                // The callback thread is not guaranteed to be the main thread, so view updates are
                // posted to it.
                runOnUiThread(() -> {
                    if (result != null) {
                        configWithData(result);
                    }
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void configWithData(UpdateBean result) {
        if (result != null) {
            this.updateBean = result;
            String masterVersion = AppUtil.getAppVersion(this);
            String tip = "已是最新版本";
            // A positive result means the server's latest version is newer than the installed one.
            // Equal or older keeps the up-to-date tip and hides the arrow.
            int comparison = AppUtil.compareVersion(result.getLatestVersion(), masterVersion);
            if (comparison > 0) {
                tip = "有新版本可用";
                binding.ivArrow.setVisibility(View.VISIBLE);
            }
            binding.tvVersionTip.setText(tip);
        }
    }

    private void checkVersion() {
        if (updateBean != null) {
            // The comparison is repeated on tap, so the dialog opens only when an update actually
            // exists.
            int compare = AppUtil.compareVersion(updateBean.getLatestVersion(), AppUtil.getAppVersion(this));
            if (compare > 0) {
                showDownloadDialog(updateBean);
            }
        }
    }

    private void showDownloadDialog(UpdateBean updateBean) {
        VersionCheckDialog dialog = new VersionCheckDialog(this, updateBean);
        dialog.show();
    }

    private void gotoFunctionPage() {
        Intent intent = new Intent(this, FunctionIntroductionActivity.class);
        startActivity(intent);
    }

    private void gotoWebview(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
