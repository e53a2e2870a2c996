/*
 * Hosts the shop web page in the Tencent web view SDK and links it to native features through a
 * JavaScript bridge. initView registers a back handler that walks web history and then configures
 * the web view: settings, the bridge, a permission policy limited to the shop host, and load-error
 * handling. onResume loads the home page on the first resume after each view creation. Bridge
 * calls from the page start WeChat pay, record a status-page URL in AppUtil.newPageUrl, request
 * the microphone, share a gift link or open the quick scan screen. When a URL containing "weixin"
 * fails to load, the web view reloads that stored URL. onDestroyView removes the back handler,
 * destroys the web view and resets the first-load flag.
 */
package com.zalderen.family.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.zalderen.family.R;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.databinding.FragmentShopBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.NativeBridge;
import com.zalderen.family.util.WeChatShareHelper;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ShopFragment extends BaseFragment<FragmentShopBinding> {

    /**
     * True until the first onResume after a view is created; onDestroyView resets it so a
     * recreated view loads the home page again.
     */
    private boolean isFirst = true;

    /**
     * Kept in a field so onDestroyView can remove it.
     */
    private OnBackPressedCallback backPressedCallback;


    @Override
    protected FragmentShopBinding getViewBinding(LayoutInflater inflater)
    {
        return FragmentShopBinding.inflate(inflater);
    }

    @Override
    protected void initView()
    {
        // 添加返回键回调
        requireActivity().getOnBackPressedDispatcher().addCallback(requireActivity(),
                backPressedCallback = new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (binding.webview.canGoBack()) {
                            binding.webview.goBack();
                        } else {
                            // 如果不能后退，则执行默认行为（例如关闭Fragment或Activity）
                            setEnabled(false);
                            // Disabling first stops the dispatcher from calling this handler
                            // again, so the re-dispatch reaches the next handler instead of
                            // looping. It is never re-enabled, so later back presses no longer
                            // step through web history.
                            requireActivity().getOnBackPressedDispatcher().onBackPressed();
                        }
                    }
                });

        setupWebView();
    }

    /**
     * 初始化 WebView
     */
    private void setupWebView()
    {
        WebSettings webSettings = binding.webview.getSettings();
        //设置允许js是否可执行，true表示javascript可执行
        webSettings.setJavaScriptEnabled(true);
        //媒体播放无需用户手势触发
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setDomStorageEnabled(true);             //  启用DOM存储
        webSettings.setDomStorageEnabled(true);             // 启用本地存储
        webSettings.setDatabaseEnabled(true);               // 启用数据库(WebSQL)
        webSettings.setAllowFileAccess(true);               // 允许文件访问
        webSettings.setAllowFileAccessFromFileURLs(false);   // 禁止从文件URL访问
        webSettings.setAllowUniversalAccessFromFileURLs(false); // 禁止文件URL跨域访问
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    // 禁用缓存

        webSettings.setDefaultTextEncodingName("UTF-8");    //HTML页面的编码

        NativeBridge nativeBridge = getNativeBridge();
        // Page scripts reach the bridge under the name nativeBridge.
        binding.webview.addJavascriptInterface(nativeBridge, "nativeBridge");

        //开启H5(APIs)权限请求
        binding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Uri origin = request.getOrigin();
                // All requested resources are granted only when the origin host equals
                // shop.example, ignoring case; a missing origin or any other host is denied.
                if (origin != null && "shop.example".equalsIgnoreCase(origin.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        binding.webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebViewDebug", "开始加载页面: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebViewDebug", "页面加载完成: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebViewDebug", "加载错误 [" + errorCode + "]: " + description + " URL: " + failingUrl);

                // Load failures whose URL contains "weixin" reload the status page URL saved by
                // showPayStatus, pass the failed URL to openBrowser and hide the pay status label
                // 500 ms later. Nothing happens when no status URL has been stored.
                if (failingUrl.contains("weixin"))
                {
                    // Read on the callback thread before the hop to the main thread, so the value
                    // captured is the one at failure time.
                    String newPageUrl = AppUtil.getInstance().newPageUrl;
                    requireActivity().runOnUiThread(() -> {
                        if (!newPageUrl.isEmpty())
                        {
                            binding.webview.loadUrl(newPageUrl);
                            openBrowser(failingUrl);
                            // Handler() binds to the current looper, which is the main one inside
                            // runOnUiThread, so the hide runs on the main thread.
                            new Handler().postDelayed(() -> binding.tvPayStatus.setVisibility(View.INVISIBLE), 500);

                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e("WebViewDebug", "HTTP错误: " + request.getUrl()
                        + " 状态: " + errorResponse.getStatusCode());
            }
        });
    }

    /**
     * Calls from page scripts through the bridge are hopped to the main thread before they touch
     * views or start activities.
     */
    private NativeBridge getNativeBridge()
    {
        NativeBridge nativeBridge = new NativeBridge(getActivity(), 1);
        nativeBridge.setOnBridgeListener(new NativeBridge.OnBridgeListener() {
            @Override
            public void goback() {

            }

            @Override
            public void updateHeadPortrait() {

            }

            @Override
            public void gotoPay(String payUrl)
            {
                requireActivity().runOnUiThread(()->
                {
                    gotoBrowserPay(payUrl);
                });
            }

            @Override
            public void gotoNewPage(String url)
            {
                requireActivity().runOnUiThread(() ->
                {
                    showPayStatus(url);
                });
            }

            @Override
            public void onPermission(int type) {

                // Only type 1 triggers the microphone request; other types are ignored.
                if (type == 1)
                {
                    requireActivity().runOnUiThread(() -> {
                        requestPermission();
                    });
                }
            }

            @Override
            public void onShare(int type)
            {
                // The type is not checked, so every share request sends the same gift link.
                requireActivity().runOnUiThread(()-> {
                    shareAction();
                });
            }

            @Override
            public void onDetect(int type)
            {
                // Only type 1 opens the quick scan screen.
                if (type == 1)
                {
                    requireActivity().runOnUiThread(()-> {
                        gotoDetect();
                    });
                }
            }
        });
        return nativeBridge;
    }

    /**
     * 请求权限
     */
    private void requestPermission()
    {
        // Requests the record-audio permission through XXPermissions with this fragment as host.
        XXPermissions permissions = XXPermissions.with(this);
        permissions.permission(PermissionLists.getRecordAudioPermission());
        permissions.request((grantedList, deniedList) -> {
            boolean allGranted = deniedList.isEmpty();
        });
    }

    /**
     * 显示支付状态页
     */
    public void showPayStatus(String url)
    {
        // Stores the URL in the shared AppUtil instance, where onReceivedError later reads it to
        // reload the page after a failed "weixin" load.
        requireActivity().runOnUiThread(()->{
            AppUtil.getInstance().newPageUrl = url;
            binding.tvPayStatus.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 微信支付：在浏览器中打开 weixin://wap/pay 链接
     */
    public void gotoBrowserPay(String url)
    {
        Uri uri = Uri.parse(url);
        String prepay_id = uri.getQueryParameter("prepay_id");
        String pack = uri.getQueryParameter("package");
        String ct = uri.getQueryParameter("ct");
        String sign = uri.getQueryParameter("sign");

        openBrowser("weixin://wap/pay?" + url);

    }

    /**
     * 加载商城首页
     */
    private void loadLocalPage() {
        // Called only from onResume, on the first resume after a view is created.
        binding.webview.loadUrl("https://shop.example/mobile/pages/index/index");
    }


    private void shareAction()
    {
        // Title, text, link and icon are fixed, whatever the page asked for.
        WeChatShareHelper helper = new WeChatShareHelper(requireActivity());
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("幸福突袭！");
        shareBean.setContent("在亲Ai的为您准备了一份礼物，点开看看是什么吧~");
        shareBean.setWebUrl("https://shop.example/mobile/pages/share/giftShare");
        shareBean.setIconResource(R.drawable.icon_gift_share);
        helper.shareUrl(requireActivity(), shareBean);
    }


    private void gotoDetect()
    {
        Intent intent = new Intent(requireActivity(), QuickScanActivity.class);
        requireActivity().startActivity(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The web view's onResume and onPause follow the fragment's, which pauses and resumes its
        // timers and media.
        binding.webview.onResume();

        // Loading only once per view keeps the current web page when the user comes back from pay,
        // share or scan screens.
        if (isFirst)
        {
            loadLocalPage();
            isFirst = false;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        binding.webview.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onDestroyView()
    {
        // Removed before binding is cleared, because its handler reads binding.webview and would
        // otherwise still get back presses after the view is gone.
        if (backPressedCallback != null) {
            backPressedCallback.remove();
            backPressedCallback = null;
        }
        // Loading stops and the web view is destroyed while binding still points at it; binding is
        // only cleared after super.onDestroyView.
        binding.webview.stopLoading();
        binding.webview.destroy();
        isFirst = true;
        super.onDestroyView();
        binding = null;
    }
}
