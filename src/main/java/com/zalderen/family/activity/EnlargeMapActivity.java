/*
 * Shows a member's activity track for one family and date in a WebView page that fills the screen.
 * onCreate reads the family, user, date and member type from the Intent, plus a member sent as
 * JSON. It then configures the WebView through setupWebView, builds the page URL, stores it in
 * pageUrl and loads it. pageUrl is shared state: isPageOrigin checks the page's permission
 * requests against its scheme and host, so it must be set before the page asks. Back presses move
 * through the WebView history first, and page scripts can close the screen through the bridge's
 * goback callback.
 */
package com.zalderen.family.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.databinding.ActivityEnlargeMapBinding;
import com.zalderen.family.map.HistoryTrackRenderer;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.NativeBridge;
import com.zalderen.family.view.CustomDialog;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class EnlargeMapActivity extends BaseActivity<ActivityEnlargeMapBinding> {

    private MemberBean memberBean;

    private String memberType = "";

    private HistoryTrackRenderer renderer;
    private final List<HistoryRecord> lineList = new ArrayList<>();

    private int familyId;
    private int userId; //成员id
    private String date; //时间
    private MemberBean currentMember;
    /**
     * Holds the URL loaded in onCreate; isPageOrigin treats an empty value as no match, so
     * permission requests made before it is set are denied.
     */
    private String pageUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(o -> finish());
        binding.header.tvTitle.setText("活动轨迹");

        familyId = getIntent().getIntExtra("familyId",0);
        userId = getIntent().getIntExtra("userId",0);
        date = getIntent().getStringExtra("date");
        memberType = getIntent().getStringExtra("memberType");

        //当前点击的成员信息
        String currentMemberStr = getIntent().getStringExtra("currentMember");
        Gson gson = new Gson();
        // Decoded with Gson; when the member type is not "1", its dmId goes into the page URL in
        // place of userId.
        currentMember = gson.fromJson(currentMemberStr, MemberBean.class);


        // 处理返回按钮
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack();
                } else {
                    this.setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });


        // 配置WebView
        setupWebView();


        // 加载URL
        String url ="https://family.example/mobile/pages/track/index?familyId="+familyId+"&date="+date;

        // Type "1" appends userId and any other value appends the decoded member's dmId. For
        // example, familyId 5 with type "1" and userId 9 ends the query with
        // familyId=5&date=…&userId=9.
        if(memberType .equals("1") ){
            url+="&userId="+userId;
            //1 我
        }else {
            url+="&dmId="+currentMember.getDmId();
            //2 关联的智能设备成员
        }

        // Stored before loadUrl so isPageOrigin has a page to compare against by the time the page
        // can request permissions.
        pageUrl = url;
        binding.webview.loadUrl(url);

    }

    @Override
    public boolean bottomEnableEdgeToEdge() {
        return true;
    }

    @Override
    protected ActivityEnlargeMapBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityEnlargeMapBinding.inflate(layoutInflater);
    }


    /**
     * Shows a dialog with a single confirm button that does nothing but dismiss it.
     */
    private void showGpsTipDialog(String content) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContent(content);
        dialog.setOnConfirmClickListener("了解", dialog::dismiss);
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Enables JavaScript, DOM storage and databases, and turns off the cache so each load comes
     * from the network. File URLs are kept from reading other files or origins. The page gets a
     * JavaScript bridge, its permission requests are granted only for its own origin, and load
     * events are logged.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {

        WebSettings settings = binding.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");

        // 添加JavaScript接口
        NativeBridge nativeBridge = getNativeBridge();
        // Page scripts call the bridge under the name "nativeBridge"; its listener methods run
        // against this activity.
        binding.webview.addJavascriptInterface(nativeBridge, "nativeBridge");

        binding.webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                // Grants every requested resource only when scheme and host match the loaded page.
                // A request from another host, or from the same host over a different scheme, is
                // denied.
                if (isPageOrigin(permissionRequest.getOrigin())) {
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
            }
        });
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.d("WebViewDebug", "开始加载页面: " + url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d("WebViewDebug", "页面加载完成: " + url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e("WebViewDebug", "加载错误 [" + errorCode + "]: " + description + " URL: " + failingUrl);

                // For a failing URL that contains "weixin", loads the page stored in AppUtil's
                // newPageUrl and passes the failing URL to openBrowser. Half a second later it
                // hides the pay status view. An empty newPageUrl skips all three steps.
                if (failingUrl.contains("weixin")) {
                    String newPageUrl = AppUtil.getInstance().newPageUrl;
                    runOnUiThread(()->{
                        if(!newPageUrl.isEmpty()){
                            binding.webview.loadUrl(newPageUrl);
                            openBrowser(failingUrl);

                            new Handler().postDelayed(() -> {
                                binding.tvPayStatus.setVisibility(View.INVISIBLE);
                            }, 500);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                Log.e("WebViewDebug", "HTTP错误: " + webResourceRequest.getUrl()
                    + " 状态: " + webResourceResponse.getStatusCode());
            }
        });
    }


    /**
     * Compares scheme and host case-insensitively and ignores port and path. A null origin or an
     * unset pageUrl gives false.
     */
    private boolean isPageOrigin(Uri origin) {
        if (origin == null || pageUrl == null || pageUrl.isEmpty()) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(origin.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(origin.getScheme());
    }

    /**
     * Builds the bridge with argument 2. goback is the only callback with an effect here, closing
     * the activity; the others are empty.
     */
    private NativeBridge getNativeBridge(){

        NativeBridge nativeBridge = new NativeBridge(EnlargeMapActivity.this, 2);
        nativeBridge.setOnBridgeListener(new NativeBridge.OnBridgeListener() {
            @Override
            public void onDetect(int type) {

            }

            @Override
            public void onShare(int type) {

            }

            @Override
            public void goback() {
                finish();
            }

            @Override
            public void onPermission(int type) {

            }

            @Override
            public void updateHeadPortrait() {

            }

            @Override
            public void gotoNewPage(String orderId) {

            }

            @Override
            public void gotoPay(String tradeNo) {

            }
        });
        return nativeBridge;
    }
}
