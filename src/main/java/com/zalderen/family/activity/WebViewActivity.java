/*
 * Shows the web page named by the intent's "url" extra in an in-app WebView, under a header titled
 * by the "title" extra, and lets the page call native code through a NativeBridge exposed to
 * JavaScript as "nativeBridge". Bridge callbacks move to the UI thread to open a WeChat pay link,
 * show a pay-status overlay, ask for the microphone, share a gift link, open QuickScanActivity, or
 * change the avatar. The avatar path runs PhotoDialog, then camera or album after a permission
 * check, then a 500x500 UCrop in onActivityResult, then an upload that reloads the page. The pay
 * path shares AppUtil.newPageUrl: gotoNewPage stores it, and a failed weixin load later navigates
 * to it. Back presses step through web history before leaving.
 */
package com.zalderen.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.zalderen.family.R;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.databinding.ActivityWebViewBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DWFileUtils;
import com.zalderen.family.util.NativeBridge;
import com.zalderen.family.util.WeChatShareHelper;
import com.zalderen.family.view.PhotoDialog;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载网页
 */
public class WebViewActivity extends BaseActivity<ActivityWebViewBinding> {
    /**
     * Filled from the "url" extra in onCreate and read again by the permission callback to find
     * the allowed host; stays null if the extra is absent.
     */
    private String mBaseUrl = "";
    private String title = "";

    @Override
    protected ActivityWebViewBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityWebViewBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText(title);
        // While the page has history, back goes back one page. Otherwise this callback disables
        // itself and re-dispatches, so the next handler or the default finish runs; without
        // setEnabled(false) the dispatch would land here again.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack();
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
        // Must be set before setupWebView and loadLocalPage, since the permission check and the
        // first load both read it.
        mBaseUrl = getIntent().getStringExtra("url");

        // Settings, the bridge and the clients are installed before the first loadUrl so the first
        // page already sees "nativeBridge".
        setupWebView();
        loadLocalPage();
    }

    private void setupWebView() {
        WebSettings webSettings = binding.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Every load goes to the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");

        NativeBridge nativeBridge = getNativeBridge();
        // "nativeBridge" is the global name pages use to reach the Java bridge object.
        binding.webview.addJavascriptInterface(nativeBridge, "nativeBridge");
        binding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Uri origin = request.getOrigin();
                String baseHost = mBaseUrl != null ? Uri.parse(mBaseUrl).getHost() : null;
                if (origin != null && baseHost != null && baseHost.equalsIgnoreCase(origin.getHost())) {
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebViewDebug", "加载错误 [" + errorCode + "]: " + description + " URL: " + failingUrl);
                // Runs only for failing URLs that contain "weixin". The value of newPageUrl is
                // read now, at error time, and nothing happens when it is empty.
                if (failingUrl.contains("weixin")) {
                    AppUtil appUtil = AppUtil.getInstance();
                    String newPageUrl = appUtil.newPageUrl;
                    runOnUiThread(() -> {
                        if (!newPageUrl.isEmpty()) {
                            // Puts the stored return page in the WebView, then hands the failed
                            // weixin URL to openBrowser.
                            binding.webview.loadUrl(newPageUrl);
                            openBrowser(failingUrl);
                            // Created inside runOnUiThread, so this Handler posts to the main
                            // looper; the pay overlay is hidden 500 ms later.
                            new Handler().postDelayed(() -> {
                                binding.tvPayStatus.setVisibility(View.INVISIBLE);
                            }, 500);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs are not intercepted here, so the weixin handling above depends on the load
                // failing and reaching onReceivedError.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e("WebViewDebug", "HTTP错误: " + request.getUrl() + " 状态: " + errorResponse.getStatusCode());
            }
        });
    }

    private NativeBridge getNativeBridge() {
        NativeBridge nativeBridge = new NativeBridge(WebViewActivity.this, 2);
        nativeBridge.setOnBridgeListener(new NativeBridge.OnBridgeListener() {
            @Override
            public void goback() {
                finish();
            }

            @Override
            public void gotoPay(String url) {
                // Bridge callbacks touch views or start activities, so the listener methods below
                // hop to the UI thread first.
                runOnUiThread(() -> {
                    gotoBrowserPay(url);
                });
            }

            @Override
            public void gotoNewPage(String url) {
                // showPayStatus also posts to the UI thread itself, so this second hop only adds
                // one more queued step.
                runOnUiThread(() -> showPayStatus(url));
            }

            @Override
            public void onPermission(int type) {
                // Only type 1 triggers a request; any other value is ignored.
                if (type == 1) {
                    //麦克风权限
                    runOnUiThread(() -> requestRecordPermission());
                }
            }

            @Override
            public void onShare(int type) {
                runOnUiThread(() -> shareAction());
            }

            @Override
            public void onDetect(int type) {
                // Only type 1 opens the scan screen; other values do nothing.
                if (type == 1) {
                    runOnUiThread(() -> gotoDetect());
                }
            }

            @Override
            public void updateHeadPortrait() {
                WebViewActivity.this.updateHeadPortrait();
            }
        });
        return nativeBridge;
    }

    private void updateHeadPortrait() {
        // The dialog offers camera or album. Each choice opens the picker at once when the
        // permission is held and otherwise asks first.
        PhotoDialog photoDialog = new PhotoDialog(this);
        photoDialog.setOnClickListener(new PhotoDialog.OnClickListener() {
            @Override
            public void onCamera() {
                if (XXPermissions.isGrantedPermission(WebViewActivity.this, PermissionLists.getCameraPermission())) {
                    DWFileUtils.getPicFromCamera(WebViewActivity.this);
                } else {
                    requestCameraPermission();
                }
            }

            @Override
            public void onPhoto() {
                // Android 13 and above check READ_MEDIA_IMAGES; older releases check
                // READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (XXPermissions.isGrantedPermission(WebViewActivity.this, PermissionLists.getReadMediaImagesPermission()))
                        DWFileUtils.getLocalPicFromAlbum(WebViewActivity.this);
                    else
                        requestMediaPermission();
                } else {
                    if (XXPermissions.isGrantedPermission(WebViewActivity.this, PermissionLists.getReadExternalStoragePermission()))
                        DWFileUtils.getLocalPicFromAlbum(WebViewActivity.this);
                    else
                        requestStorePermission();
                }
            }
        });
        photoDialog.show();
    }

    /**
     * 相机权限
     */
    private void requestCameraPermission() {
        // Asks for camera and read-media-images together; the camera opens only when the denied
        // list comes back empty, that is, when both are granted.
        XXPermissions xxPermissions = XXPermissions.with(WebViewActivity.this);
        xxPermissions.permission(PermissionLists.getCameraPermission());
        xxPermissions.permission(PermissionLists.getReadMediaImagesPermission());
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.description(new PermissionDescription());
        xxPermissions.request((granted, denied) -> {
            if (denied.isEmpty()) {
                DWFileUtils.getPicFromCamera(this);
            }
        });
    }

    private void requestMediaPermission() {
        XXPermissions xxPermissions = XXPermissions.with(WebViewActivity.this);
        xxPermissions.permission(PermissionLists.getReadMediaImagesPermission());
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.description(new PermissionDescription());
        // Opens the album only when nothing was denied.
        xxPermissions.request((granted, denied) -> {
            if (denied.isEmpty()) {
                DWFileUtils.getLocalPicFromAlbum(this);
            }
        });
    }

    private void requestStorePermission() {
        XXPermissions xxPermissions = XXPermissions.with(WebViewActivity.this);
        xxPermissions.permission(PermissionLists.getReadExternalStoragePermission());
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.description(new PermissionDescription());
        xxPermissions.request((granted, denied) -> {
            if (denied.isEmpty()) {
                DWFileUtils.getLocalPicFromAlbum(this);
            }
        });
    }

    /**
     * 麦克风权限
     */
    private void requestRecordPermission() {
        // Uses the same interceptor and description as the other requests; only the system
        // microphone grant is asked for.
        XXPermissions xxPermissions = XXPermissions.with(WebViewActivity.this);
        xxPermissions.permission(PermissionLists.getRecordAudioPermission());
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.description(new PermissionDescription());
        xxPermissions.request((granted, denied) -> denied.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and crops fall through with no action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A finished crop yields a file Uri whose path becomes the upload file; a null
                // output skips the upload.
                case UCrop.REQUEST_CROP:
                    //获取压缩图片的路径
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        File newFile = new File(resultUri.getPath());
                        postAvatar(newFile);
                    }
                    break;
                case DWFileUtils.PHOTO_ALBUM://相册
                    // The album result's content Uri is cropped to 500x500 and comes back here as
                    // UCrop.REQUEST_CROP.
                    DWFileUtils.doCrop(this, data.getData(), 500, 500);
                    break;
                case DWFileUtils.PHOTO_CAMERA://照相机
                    // The camera case passes a null source to doCrop, unlike the album case, which
                    // passes the picked Uri.
                    DWFileUtils.doCrop(this, null, 500, 500);
                    break;
            }
        }
    }

    private void postAvatar(File file) {
        // Uploads the cropped image as multipart field "file" with no extra form fields, and reads
        // the reply as a String.
        NetworkManager.getInstance().postFile("api/user/user/modifyAvatar", new HashMap<>(), file, "file", String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Reloads the page so it shows the new avatar, and posts "update_data" on EventBus
                // for any subscriber that shows user data.
                runOnUiThread(() -> binding.webview.reload());
                EventBus.getDefault().post(new MessageEvent("update_data"));
            }

            @Override
            public void onError(int code, String msg) {
                // A server error shows its message, and a transport failure shows the throwable's
                // message, both as toasts on the UI thread.
                runOnUiThread(() -> AppUtil.toastMessage(msg));
            }

            @Override
            public void onFailure(Throwable t) {
                runOnUiThread(() -> AppUtil.toastMessage(t.getMessage()));
            }
        });
    }

    private void loadLocalPage() {
        // Loads whatever URL came in the intent, remote or local.
        binding.webview.loadUrl(mBaseUrl);
    }

    /**
     * 微信支付返回之后，需要做什么处理
     */
    public void showPayStatus(String url) {
        // Saves the return URL in the AppUtil singleton, where onReceivedError reads it after the
        // weixin load fails, and shows the pay-status overlay.
        runOnUiThread(() -> {
            AppUtil appUtil = AppUtil.getInstance();
            appUtil.newPageUrl = url;
            binding.tvPayStatus.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 跳转到微信支付界面
     */
    public void gotoBrowserPay(String data) {
        Uri uri = Uri.parse(data);
        String prepayId = uri.getQueryParameter("prepay_id");
        String packageV = uri.getQueryParameter("package");
        String ct = uri.getQueryParameter("ct");
        String sign = uri.getQueryParameter("sign");

        openBrowser("weixin://wap/pay?" + data);
    }

    private void shareAction() {
        // Shares a fixed title, text, gift link and icon through WeChat; nothing from the page
        // changes them.
        WeChatShareHelper weChatUtils = new WeChatShareHelper(WebViewActivity.this);
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("幸福突袭！");
        shareBean.setContent("在亲Ai的为您准备了一份礼物，点开看看是什么吧~");
        shareBean.setWebUrl("https://share.example/mobile/pages/share/giftShare");
        shareBean.setIconResource(R.drawable.icon_gift_share);
        weChatUtils.shareUrl(WebViewActivity.this, shareBean);
    }

    private void gotoDetect() {
        // Starts QuickScanActivity with no extras and keeps this page in the back stack.
        Intent intent = new Intent(this, QuickScanActivity.class);
        startActivity(intent);
    }

    /**
     * Answers true to the base class's bottom edge-to-edge query.
     */
    @Override
    public boolean bottomEnableEdgeToEdge() {
        return true;
    }
}
