/*
 * Loads the page given by the "webUrl" extra into a Tencent X5 WebView and lets the user save a
 * snapshot of it to the gallery or pass it to a share helper. setWebviewSetting enables JavaScript
 * and DOM storage, turns off caching, and exposes a NativeBridge whose only active callback,
 * goback, closes the screen. It also installs a client that only logs page events and errors, then
 * starts the load. saveImage and shareAction each capture the WebView as a bitmap through
 * AppUtil.viewToBitmap when tapped, so the image shows whatever is drawn at that moment. Saving
 * uses MediaStore on Android 10 and later, and a direct file write followed by a media scan below
 * that.
 */
package com.zalderen.family.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityOpenGiftBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.NativeBridge;
import com.zalderen.family.util.WeChatShareHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OpenGiftActivity extends BaseActivity<ActivityOpenGiftBinding> {
    /**
     * Replaced in onCreate by the intent extra and loaded once, at the end of setWebviewSetting.
     */
    String webUrl = "";
    @Override
    protected ActivityOpenGiftBinding getViewBinding(LayoutInflater inflater) {
        return ActivityOpenGiftBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("惊喜礼物");
        // Read before setWebviewSetting, because that method loads this URL straight away.
        webUrl = getIntent().getStringExtra("webUrl");
        binding.llSave.setOnClickListener(v -> saveImage());
        binding.llWx.setOnClickListener(v -> shareAction());
        setWebviewSetting();
    }

    private void setWebviewSetting() {
// 配置WebView设置
        WebSettings webSettings = binding.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        // File access is allowed, but pages loaded from file URLs may not read other file URLs or
        // reach other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // LOAD_NO_CACHE makes every load go to the network, so the page is never served from a
        // stale copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
// 添加JS接口
        NativeBridge nativeBridge = new NativeBridge(this, 0);
        // Of all the callbacks, only goback acts; the others are empty, so page requests for
        // detection, navigation, payment, permissions, avatar updates or sharing do nothing on
        // this screen.
        nativeBridge.setOnBridgeListener(new NativeBridge.OnBridgeListener() {
            @Override
            public void onDetect(int index) {

            }

            @Override
            public void gotoNewPage(String content) {

            }

            @Override
            public void gotoPay(String content) {

            }
            @Override
            public void onPermission(int type) {

            }

            @Override
            public void updateHeadPortrait() {

            }

            @Override
            public void goback() {
                finish();
            }

            @Override
            public void onShare(int type) {

            }
        });
        // Page scripts reach the bridge under the global name "nativeBridge".
        binding.webview.addJavascriptInterface(nativeBridge, "nativeBridge");
// 设置WebViewClient以处理页面导航和错误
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
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets this WebView load tapped links itself instead
                // of passing them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e("WebViewDebug", "HTTP错误: " + request.getUrl() + " 状态: " + errorResponse.getStatusCode());
            }
        });

        binding.webview.loadUrl(webUrl);
    }

    private void saveImage() {
        // A millisecond timestamp name keeps successive saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".png";
        Bitmap screenshot = AppUtil.viewToBitmap(binding.webview);
        OutputStream outputStream = null;
        try {
            // Android 10 and later use scoped storage: a MediaStore row is inserted under
            // Pictures/bscFile and the PNG is written through its content URI, not a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/bscFile");

                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    // A null insert is turned into an IOException so it reaches the same failure
                    // handling as any other error.
                    throw new IOException("MediaStore insert returned null");
                }
                try (OutputStream stream = getContentResolver().openOutputStream(uri)) {
                    if (stream == null) {
                        throw new IOException("Cannot open output stream");
                    }
                    // PNG is lossless, so compress ignores the quality value of 100.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
            } else {
                // Before Android 10 the file goes directly into the public Pictures/bscFile
                // folder, which is created if it is missing.
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/bscFile/";
                File directory = new File(imagesDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File imageFile = new File(directory, fileName);
                outputStream = new FileOutputStream(imageFile);
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // The scan registers the new file with the media store so the gallery shows it;
                // the newer branch skips this because insert already creates the entry.
                MediaScannerConnection.scanFile(this,
                        new String[]{imageFile.getAbsolutePath()}, new String[]{"image/png"}, null);
            }
            AppUtil.toastMessage("已保存到相册");
        } catch (Exception e) {
            // Every exception from either branch ends up here, and the user sees a generic failure
            // toast plus one that carries the exception message.
            AppUtil.toastMessage("保存失败");
            Toast.makeText(this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Recycling in finally frees the bitmap's pixels whether the save succeeded or failed;
            // the bitmap is not used after this.
            screenshot.recycle();
        }
    }
    /**
     * 分享到微信
     */
    private void shareAction() {
        // A new capture is taken for each share and handed directly to the helper; it is not
        // recycled here.
        WeChatShareHelper shareHelper = new WeChatShareHelper(this);
        shareHelper.shareImageData(this, AppUtil.viewToBitmap(binding.webview));
    }
}
